/*
 * Builds the font list from built-in fonts in the asset folder, then downloaded online fonts
 * ordered by their recorded download time, and then reorders everything by saved sort values. Two
 * preference keys hold the state: a JSON array of downloaded fonts and a JSON object mapping each
 * font's sortKey to its sort value. getFonts also takes in catalogue fonts whose file is present,
 * and loadFont adds a font once its pack is unzipped. The public instance methods are synchronized
 * on the single instance, so their reads and writes of these preferences do not interleave.
 */
package font;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FontEntityGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import data.DownloadRecords;
import download.DownloadConfig;
import resource.ResourceManager;
import helper.AppContextHelper;
import util.ZipUtil;

/**
 * The user's text fonts: the built-in ones (every "fonts/NAME.ttf" in the assets, with the
 * thumbnail "fonts/NAME.png") followed by the online fonts downloaded from the resource server,
 * in the order the user arranged them. Downloaded fonts are remembered, so they are listed before
 * the font catalogue is loaded again.
 */
public class FontManager {
    private static final String ASSET_DIR = "fonts";
    /**
     * Preference key of the JSON array of name, thumb and download objects.
     */
    private static final String KEY_DOWNLOADED = "downloaded";
    /**
     * Preference key of the JSON object that maps sortKey to a sort value.
     */
    private static final String KEY_SORT = "sort";
    private static FontManager instance;

    private final Context context;
    private final SharedPreferences preferences;

    private FontManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("fonts", Context.MODE_PRIVATE);
    }

    /**
     * The instance is created lazily from the helper's context on the first call.
     */
    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager(AppContextHelper.getContext());
        }
        return instance;
    }

    /**
     * Every usable font, the first one being the default for new text.
     */
    public synchronized List<FontEntity> getFonts() {
        List<FontEntity> fonts = new ArrayList<>(getLocalFonts());
        List<FontEntity> downloaded = getDownloadedFonts();
        // fonts downloaded from the shop outside an editor are taken in here
        List<FontEntityGroup> groups = ResourceManager.getFontGroups();
        // Without a loaded catalogue, only the remembered list is used and nothing is saved.
        if (groups != null) {
            for (FontEntityGroup group : groups) {
                for (FontEntity font : group.getFonts()) {
                    // Skips fonts already remembered, by FontEntity equality, and fonts whose file
                    // is missing.
                    if (!downloaded.contains(font) && new File(font.getFontPath()).isFile()) {
                        downloaded.add(font);
                    }
                }
            }
            // Saving here also drops remembered fonts whose file has gone, because
            // getDownloadedFonts left them out.
            saveDownloadedFonts(downloaded);
        }
        Collections.sort(downloaded, new Comparator<FontEntity>() {
            @Override
            public int compare(FontEntity a, FontEntity b) {
                DownloadRecords records = DownloadRecords.getInstance();
                // Smaller recorded time first, using the time DownloadRecords holds for each
                // download path.
                return Long.compare(records.getTime(a.getDownloadPath()), records.getTime(b.getDownloadPath()));
            }
        });
        fonts.addAll(downloaded);
        JSONObject sort = readObject(KEY_SORT);
        for (int i = 0; i < fonts.size(); i++) {
            FontEntity font = fonts.get(i);
            // A font without a saved value gets its list position. For example, fonts A, B and C
            // with only C saved at 0 get 0, 1 and 0, and the stable sort gives A, C, B.
            font.setSort(sort.optInt(sortKey(font), i));
        }
        // a stable sort keeps the natural order for fonts the user never moved
        Collections.sort(fonts, new Comparator<FontEntity>() {
            @Override
            public int compare(FontEntity a, FontEntity b) {
                return Integer.compare(a.getSort(), b.getSort());
            }
        });
        return fonts;
    }

    /**
     * Remembers the order of fonts (their sort values).
     */
    public synchronized void saveFonts(List<FontEntity> fonts) {
        // The object is built completely before anything is written, so a JSON error leaves the
        // saved order as it was.
        JSONObject sort = new JSONObject();
        try {
            for (FontEntity font : fonts) {
                sort.put(sortKey(font), font.getSort());
            }
        } catch (JSONException e) {
            return;
        }
        // apply writes asynchronously.
        preferences.edit().putString(KEY_SORT, sort.toString()).apply();
    }

    /**
     * Takes in the online font whose pack was downloaded from url: unzips it when needed and adds
     * it to the downloaded fonts. Call off the main thread.
     */
    public synchronized void loadFont(String url) {
        List<FontEntityGroup> groups = ResourceManager.getFontGroups();
        if (groups == null) {
            return;
        }
        for (FontEntityGroup group : groups) {
            for (FontEntity font : group.getFonts()) {
                // Only the first font with this download URL whose pack unzips is taken; a failed
                // unzip moves on to the remaining fonts.
                if (url.equals(font.getDownloadPath()) && ZipUtil.ensureUnzipped(font.getSavePath(), font.getUnzipPath())) {
                    List<FontEntity> downloaded = getDownloadedFonts();
                    // Adding and saving only new fonts keeps duplicates out of the list.
                    if (!downloaded.contains(font)) {
                        downloaded.add(font);
                        saveDownloadedFonts(downloaded);
                    }
                    return;
                }
            }
        }
    }

    private List<FontEntity> getLocalFonts() {
        List<FontEntity> fonts = new ArrayList<>();
        String[] names;
        try {
            names = context.getAssets().list(ASSET_DIR);
        } catch (IOException e) {
            // An unreadable asset folder yields no built-in fonts.
            names = null;
        }
        if (names == null) {
            return fonts;
        }
        List<String> files = new ArrayList<>();
        Collections.addAll(files, names);
        // File names are sorted so the built-in order, and the position-based default sort values,
        // stay the same from run to run.
        Collections.sort(files);
        for (String file : files) {
            if (file.endsWith(".ttf")) {
                // "Roboto.ttf" gives the name "Roboto" and the font path "fonts/Roboto.ttf".
                String name = file.substring(0, file.length() - 4);
                fonts.add(new FontEntity(name, FontEntity.TYPE_LOCAL, ASSET_DIR + "/" + file,
                        "file:///android_asset/" + ASSET_DIR + "/" + name + ".png", null));
            }
        }
        return fonts;
    }

    /**
     * The remembered online fonts whose font file is still on the device.
     */
    private List<FontEntity> getDownloadedFonts() {
        List<FontEntity> fonts = new ArrayList<>();
        JSONArray array;
        try {
            array = new JSONArray(preferences.getString(KEY_DOWNLOADED, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                FontEntity font = new FontEntity(item.getString("name"), FontEntity.TYPE_ONLINE, null,
                        item.getString("thumb"), item.getString("download"));
                // Entries whose file is missing are left out here but stay stored until the next
                // save.
                if (new File(font.getFontPath()).isFile()) {
                    fonts.add(font);
                }
            }
        } catch (JSONException e) {
            // One malformed entry empties the whole list rather than keeping part of it.
            fonts.clear();
        }
        return fonts;
    }

    private void saveDownloadedFonts(List<FontEntity> fonts) {
        JSONArray array = new JSONArray();
        try {
            for (FontEntity font : fonts) {
                String download = font.getDownloadPath();
                // The download path is stored without its first BASE_URL.length() characters,
                // which makes it relative to the base URL.
                array.put(new JSONObject().put("name", font.getName()).put("thumb", font.getThumbPath())
                        .put("download", download.substring(DownloadConfig.BASE_URL.length())));
            }
        } catch (JSONException e) {
            return;
        }
        preferences.edit().putString(KEY_DOWNLOADED, array.toString()).apply();
    }

    private JSONObject readObject(String key) {
        try {
            return new JSONObject(preferences.getString(key, "{}"));
        } catch (JSONException e) {
            // Missing or malformed data reads as an empty object, so every font falls back to its
            // position.
            return new JSONObject();
        }
    }

    private static String sortKey(FontEntity font) {
        // Fonts for which isStorageFont is true are keyed by file path and the others by name,
        // each with the type in front.
        return font.getType() + ":" + (font.isStorageFont() ? font.getFontPath() : font.getName());
    }
}
