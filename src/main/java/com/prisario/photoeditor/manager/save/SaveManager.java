package com.prisario.photoeditor.manager.save;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import executor.TaskExecutor;
import helper.AppContextHelper;

/**
 * Runs save tasks one after another off the main thread and remembers where each picture was
 * stored, by the picture's path (the name of the save), so the share screen can wait for a picture
 * that is still being saved.
 */
public class SaveManager {
    private static final SaveManager INSTANCE = new SaveManager();

    /**
     * Told on the main thread when the save named {@code path} ended; {@code location} is where the
     * picture was stored, null when it could not be.
     */
    public interface SaveListener {
        void onSaveFinished(String path, String location);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> results = new HashMap<>();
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
                final String saved;
                // One save at a time: each render holds a full-size bitmap.
                synchronized (SaveManager.class) {
                    saved = task.execute(context);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<SaveListener> copy;
                        synchronized (SaveManager.this) {
                            running.remove(path);
                            results.put(path, saved);
                            copy = new ArrayList<>(listeners);
                        }
                        for (SaveListener listener : copy) {
                            listener.onSaveFinished(path, saved);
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
     * Where the picture of the save named {@code path} was stored (a content uri or a file path);
     * null while it is saving, when it failed, or when it was not saved in this run.
     */
    public synchronized String getSavedLocation(String path) {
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
