package download;

import java.util.HashSet;
import java.util.Set;

/**
 * URLs whose download the user started in this session and has not cancelled since. A caller that
 * finishes a download asynchronously (unzip) asks it whether the result is still wanted.
 */
public class DownloadRegistry {
    private static final DownloadRegistry INSTANCE = new DownloadRegistry();
    private final Set<String> urls = new HashSet<>();

    public static DownloadRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isDownloading(String url) {
        return urls.contains(url);
    }

    synchronized void add(String url) {
        urls.add(url);
    }

    synchronized void remove(String url) {
        urls.remove(url);
    }

    synchronized void clear() {
        urls.clear();
    }
}
