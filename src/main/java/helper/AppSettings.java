package helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in SharedPreferences.
 */
public class AppSettings {
    private static final String PREFS = "app_settings";
    private static final String KEY_FORMAT = "export_format";
    private static final String KEY_SIZE = "export_size";
    private static final String KEY_CUSTOM_LANGUAGE = "custom_language";
    private static final String KEY_STICKER_TIPS = "show_sticker_tips";
    private static final String KEY_LONG_PRESS_TIP = "show_long_press_tip";
    private static final String KEY_PREVIEW_TIP = "preview_tip_enabled";
    private static final String KEY_SEARCH_HISTORY = "template_search_history";

    /** Saved image width for export sizes 0, 1 and 2. */
    private static final int[] OUTPUT_WIDTHS = {1080, 1600, 2048};
    private static final int DEFAULT_SIZE = 1;

    private static AppSettings instance;

    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(AppContextHelper.getContext());
        }
        return instance;
    }

    /**
     * Export format: 0 JPG, 1 PNG, 2 WEBP.
     */
    public int getFormat() {
        return prefs.getInt(KEY_FORMAT, 0);
    }

    public void setFormat(int format) {
        prefs.edit().putInt(KEY_FORMAT, format).apply();
    }

    /**
     * Export size: 0, 1 or 2 for the first, second and third option.
     */
    public int getSize() {
        return prefs.getInt(KEY_SIZE, DEFAULT_SIZE);
    }

    public void setSize(int size) {
        prefs.edit().putInt(KEY_SIZE, size).apply();
    }

    /**
     * Width in pixels of saved images, from the export size.
     */
    public int getOutputWidth() {
        int size = getSize();
        if (size < 0 || size >= OUTPUT_WIDTHS.length) {
            size = DEFAULT_SIZE;
        }
        return OUTPUT_WIDTHS[size];
    }

    /**
     * True when the user picked a language for the app instead of following the system.
     */
    public boolean isCustomLanguage() {
        return prefs.getBoolean(KEY_CUSTOM_LANGUAGE, false);
    }

    public boolean isShowStickerTips() {
        return prefs.getBoolean(KEY_STICKER_TIPS, true);
    }

    public void setShowStickerTips(boolean show) {
        prefs.edit().putBoolean(KEY_STICKER_TIPS, show).apply();
    }

    /** Whether the collage editor's guide is still to be shown (it shows on first use only). */
    public boolean isShowCollageGuide() {
        return prefs.getBoolean("show_collage_guide", true);
    }

    public void setShowCollageGuide(boolean show) {
        prefs.edit().putBoolean("show_collage_guide", show).apply();
    }

    public boolean isShowLongPressTip() {
        return prefs.getBoolean(KEY_LONG_PRESS_TIP, true);
    }

    public void setPreviewTipEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_PREVIEW_TIP, enabled).apply();
    }

    /**
     * Template search history as JSON, or "" when there is none.
     */
    public String getSearchHistory() {
        return prefs.getString(KEY_SEARCH_HISTORY, "");
    }

    public void setSearchHistory(String json) {
        prefs.edit().putString(KEY_SEARCH_HISTORY, json).apply();
    }
}
