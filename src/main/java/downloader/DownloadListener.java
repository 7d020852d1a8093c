package downloader;

/**
 * Receives the events of one download. The key is the download URL, or the group name for a group
 * download. Events are delivered on the main thread.
 */
public interface DownloadListener {

    void onDownloadStart(String url);

    /**
     * current and total are bytes for a single file, or finished and total files for a group.
     */
    void onDownloadProgress(String url, long current, long total);

    /**
     * code 0 = done, 1 = cancelled, 2 = failed (no network, server or file error).
     */
    void onDownloadEnd(String url, int code);
}
