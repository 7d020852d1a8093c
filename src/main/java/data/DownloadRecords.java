package data;

import android.content.Context;
import android.content.SharedPreferences;

import helper.AppContextHelper;

/**
 * Remembers when each pack URL finished downloading (fonts order their downloaded entries by it).
 */
public class DownloadRecords {
    private static DownloadRecords instance;
    private final SharedPreferences preferences;

    private DownloadRecords(Context context) {
        preferences = context.getSharedPreferences("download_records", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadRecords getInstance() {
        if (instance == null) {
            instance = new DownloadRecords(AppContextHelper.getContext());
        }
        return instance;
    }

    public void save(String url) {
        preferences.edit().putLong(url, System.currentTimeMillis()).apply();
    }

    /**
     * When url was saved, or 0 if never.
     */
    public long getTime(String url) {
        return preferences.getLong(url, 0L);
    }
}
