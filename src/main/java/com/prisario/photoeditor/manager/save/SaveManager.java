package com.prisario.photoeditor.manager.save;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import executor.TaskExecutor;
import u0.AppContextHelper;

/**
 * Runs save tasks one after another off the main thread and remembers each result by the file it
 * was written to, so the share screen can wait for a picture that is still being saved.
 */
public class SaveManager {
    private static final SaveManager INSTANCE = new SaveManager();

    /**
     * Told on the main thread when a picture is saved ({@code success}) or could not be.
     */
    public interface SaveListener {
        void onSaveFinished(String path, boolean success);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Boolean> results = new HashMap<>();
    private final List<String> running = new ArrayList<>();
    private final List<SaveListener> listeners = new ArrayList<>();

    public static SaveManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the task. Until it ends, {@link #isSaving(String)} is true for its file.
     */
    public synchronized void execute(final SaveTask task) {
        final String path = task.getOutputPath();
        final Context context = AppContextHelper.getContext();
        running.add(path);
        results.remove(path);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String saved;
                // One save at a time: each render holds a full-size bitmap.
                synchronized (SaveManager.class) {
                    saved = task.execute(context);
                }
                final boolean success = saved != null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<SaveListener> copy;
                        synchronized (SaveManager.this) {
                            running.remove(path);
                            results.put(path, success);
                            copy = new ArrayList<>(listeners);
                        }
                        for (SaveListener listener : copy) {
                            listener.onSaveFinished(path, success);
                        }
                    }
                });
            }
        });
    }

    public synchronized boolean isSaving(String path) {
        return running.contains(path);
    }

    /**
     * True when the last save of this file succeeded, false when it failed, null when unknown.
     */
    public synchronized Boolean getResult(String path) {
        return results.get(path);
    }

    public synchronized void register(SaveListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(SaveListener listener) {
        listeners.remove(listener);
    }
}
