package downloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Listeners that follow a download they did not start, keyed by download URL or group name. A
 * listener follows one key at a time: adding it under a new key (a recycled row bound to another
 * item) drops the old one. Listeners are held weakly, so a closed screen is not kept alive.
 */
public class DownloadObserver {
    private static final Map<DownloadListener, String> KEYS = new WeakHashMap<>();

    public static void addListener(String key, DownloadListener listener) {
        if (key == null || listener == null) {
            return;
        }
        synchronized (KEYS) {
            KEYS.put(listener, key);
        }
    }

    public static void removeListener(DownloadListener listener) {
        synchronized (KEYS) {
            KEYS.remove(listener);
        }
    }

    /**
     * The listeners now following key.
     */
    public static List<DownloadListener> getListeners(String key) {
        List<DownloadListener> result = new ArrayList<>();
        synchronized (KEYS) {
            for (Map.Entry<DownloadListener, String> entry : KEYS.entrySet()) {
                if (entry.getKey() != null && entry.getValue().equals(key)) {
                    result.add(entry.getKey());
                }
            }
        }
        return result;
    }

    public static void clear() {
        synchronized (KEYS) {
            KEYS.clear();
        }
    }
}
