package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prisario.collagemaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import downloader.DownloadListener;
import downloader.DownloadObserver;

/**
 * Downloads files from the resource server over HTTP, a few at a time, off the main thread.
 * A download is keyed by its URL, a group download (a sticker or background pack, one file per
 * item) by the group name. States: 0 not on the device, 1 queued, 2 downloading, 3 on the device.
 * Events go, on the main thread, to the listener given to download, to the listeners following
 * the key ({@link DownloadObserver}) and to the registered global listeners. End codes: 0 done,
 * 1 cancelled, 2 failed.
 */
public class DownloadManager {
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Task> TASKS = new HashMap<>();
    private static final List<DownloadListener> GLOBAL = new CopyOnWriteArrayList<>();

    private static class Task implements Runnable {
        final String key;
        final List<String> urls;
        final List<String> files;
        final boolean shared;
        final boolean group;
        final Set<DownloadListener> listeners = Collections.synchronizedSet(new LinkedHashSet<DownloadListener>());
        volatile int state = 1;
        volatile boolean cancelled;

        Task(String key, List<String> urls, List<String> files, boolean shared, boolean group) {
            this.key = key;
            this.group = group;
            this.urls = urls;
            this.files = files;
            this.shared = shared;
        }

        @Override
        public void run() {
            if (cancelled) {
                end(this, 1);
                return;
            }
            state = 2;
            post(this, EVENT_START, 0, 0);
            int code = 0;
            try {
                if (!group) {
                    fetch(this, urls.get(0), new File(files.get(0)), true);
                } else {
                    for (int i = 0; i < urls.size(); i++) {
                        File file = new File(files.get(i));
                        if (!file.isFile()) {
                            fetch(this, urls.get(i), file, false);
                        }
                        post(this, EVENT_PROGRESS, i + 1, urls.size());
                    }
                }
            } catch (CancelledException e) {
                code = 1;
            } catch (IOException | RuntimeException e) {
                code = 2;
            }
            end(this, code);
        }
    }

    private static class CancelledException extends IOException {
    }

    private static final int EVENT_START = 0;
    private static final int EVENT_PROGRESS = 1;

    /**
     * State of a single-file download: queued or running, else whether savePath exists.
     */
    public static int getState(String url, String savePath) {
        synchronized (TASKS) {
            Task task = url == null ? null : TASKS.get(url);
            if (task != null) {
                return task.state;
            }
        }
        return savePath != null && new File(savePath).isFile() ? 3 : 0;
    }

    /**
     * State of a group download: queued or running, else 3 when every item is in dir.
     */
    public static int getGroupState(String group, String dir, List<String> urls) {
        synchronized (TASKS) {
            Task task = group == null ? null : TASKS.get(group);
            if (task != null) {
                return task.state;
            }
        }
        if (dir == null || urls == null || urls.isEmpty()) {
            return 0;
        }
        for (String url : urls) {
            if (!new File(dir, fileName(url)).isFile()) {
                return 0;
            }
        }
        return 3;
    }

    /**
     * Downloads url to savePath. A download already queued or running for url only gains the
     * listener. shared also sends the events to the global listeners.
     */
    public static void download(String url, String savePath, boolean shared, DownloadListener listener) {
        List<String> urls = new ArrayList<>();
        urls.add(url);
        List<String> files = new ArrayList<>();
        files.add(savePath);
        start(url, urls, files, shared, false, listener);
    }

    /**
     * Downloads every url of a group into dir, each under the last part of its URL; files already
     * there are kept. Events are keyed by the group name and progress counts files.
     */
    public static void download(String group, List<String> urls, String dir, DownloadListener listener) {
        List<String> files = new ArrayList<>();
        for (String url : urls) {
            files.add(new File(dir, fileName(url)).getAbsolutePath());
        }
        start(group, new ArrayList<>(urls), files, true, true, listener);
    }

    /**
     * The name an item of a group download is saved under in its folder.
     */
    public static String fileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static void showDownloadError(Context context) {
        Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds a listener that receives the events of every shared download.
     */
    public static void register(DownloadListener listener) {
        if (listener != null && !GLOBAL.contains(listener)) {
            GLOBAL.add(listener);
        }
    }

    public static void unregister(DownloadListener listener) {
        GLOBAL.remove(listener);
    }

    /**
     * Drops every global and following listener (a closing editor); downloads go on and still
     * save their files, and rows add their listeners again when they are bound or refreshed.
     */
    public static void release() {
        GLOBAL.clear();
        DownloadObserver.clear();
    }

    /**
     * Cancels every queued and running download; each ends with code 1.
     */
    public static void cancelAll() {
        synchronized (TASKS) {
            for (Task task : TASKS.values()) {
                task.cancelled = true;
            }
        }
        DownloadRegistry.getInstance().clear();
    }

    private static void start(String key, List<String> urls, List<String> files, boolean shared, boolean group, DownloadListener listener) {
        Task task;
        synchronized (TASKS) {
            task = TASKS.get(key);
            if (task == null) {
                task = new Task(key, urls, files, shared, group);
                TASKS.put(key, task);
                EXECUTOR.execute(task);
            }
            if (listener != null) {
                task.listeners.add(listener);
            }
        }
        DownloadRegistry.getInstance().add(key);
    }

    private static void fetch(Task task, String url, File target, boolean reportBytes) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLengthLong();
            long current = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (task.cancelled) {
                        throw new CancelledException();
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    int percent = total > 0 ? (int) (current * 100 / total) : -1;
                    if (reportBytes && percent != lastPercent) {
                        lastPercent = percent;
                        post(task, EVENT_PROGRESS, current, Math.max(total, current));
                    }
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("Cannot save " + target);
            }
        } finally {
            connection.disconnect();
            part.delete();
        }
    }

    private static Set<DownloadListener> listenersOf(Task task) {
        Set<DownloadListener> all = new LinkedHashSet<>();
        synchronized (task.listeners) {
            all.addAll(task.listeners);
        }
        all.addAll(DownloadObserver.getListeners(task.key));
        if (task.shared) {
            all.addAll(GLOBAL);
        }
        return all;
    }

    private static void post(final Task task, final int event, final long current, final long total) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listenersOf(task)) {
                    if (event == EVENT_START) {
                        listener.onDownloadStart(task.key);
                    } else {
                        listener.onDownloadProgress(task.key, current, total);
                    }
                }
            }
        });
    }

    private static void end(final Task task, final int code) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // the task leaves first, so getState in a listener reports the saved result
                synchronized (TASKS) {
                    TASKS.remove(task.key);
                }
                if (code != 0) {
                    DownloadRegistry.getInstance().remove(task.key);
                }
                for (DownloadListener listener : listenersOf(task)) {
                    listener.onDownloadEnd(task.key, code);
                }
            }
        });
    }
}
