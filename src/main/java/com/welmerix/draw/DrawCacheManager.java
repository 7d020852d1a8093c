package com.welmerix.draw;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import helper.AppContextHelper;

/**
 * Undo and redo of a drawing: every finished stroke saves the drawing layer into a cache file.
 * {@link #undo()} and {@link #redo()} return the file of the state to show (null: the empty
 * drawing), which {@link DrawView#setCacheFilePath(String)} loads.
 */
public class DrawCacheManager {
    private static final DrawCacheManager INSTANCE = new DrawCacheManager();

    public interface DrawCacheListener {
        void onStackChanged(int undo, int redo);
    }

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final List<String> states = new ArrayList<>();
    private final List<DrawCacheListener> listeners = new ArrayList<>();
    /** Index of the shown state in states; -1 is the empty drawing. */
    private int index = -1;
    private int fileCount;

    public static DrawCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(DrawCacheListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        listener.onStackChanged(getUndoCount(), getRedoCount());
    }

    public synchronized int getUndoCount() {
        return index + 1;
    }

    public synchronized int getRedoCount() {
        return states.size() - 1 - index;
    }

    /**
     * Records a new state of the drawing (a copy of the layer is written in the background). The
     * states that could be redone are dropped.
     */
    public synchronized void push(Bitmap layer) {
        while (states.size() > index + 1) {
            new File(states.remove(states.size() - 1)).delete();
        }
        File dir = getDir();
        final File file = new File(dir, "draw_" + (fileCount++) + ".png");
        final Bitmap copy = layer.copy(Bitmap.Config.ARGB_8888, false);
        states.add(file.getAbsolutePath());
        index = states.size() - 1;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try (OutputStream out = new FileOutputStream(file)) {
                    copy.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    file.delete();
                }
            }
        });
        notifyChanged();
    }

    /**
     * Steps one state back; returns the file of that state, null for the empty drawing.
     */
    public synchronized String undo() {
        if (index >= 0) {
            index--;
            notifyChanged();
        }
        return getCurrentPath();
    }

    /**
     * Steps one state forward; returns the file of that state.
     */
    public synchronized String redo() {
        if (index < states.size() - 1) {
            index++;
            notifyChanged();
        }
        return getCurrentPath();
    }

    /**
     * Waits until the state files are written; {@link DrawView} calls it before reading one.
     */
    void awaitWrites() {
        try {
            writer.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        } catch (Exception e) {
            // interrupted: the file is read as it is
        }
    }

    private String getCurrentPath() {
        return index >= 0 ? states.get(index) : null;
    }

    /**
     * Forgets the states and listeners and deletes the cache files.
     */
    public synchronized void release() {
        for (String path : states) {
            new File(path).delete();
        }
        states.clear();
        listeners.clear();
        index = -1;
    }

    private void notifyChanged() {
        int undo = getUndoCount();
        int redo = getRedoCount();
        for (DrawCacheListener listener : new ArrayList<>(listeners)) {
            listener.onStackChanged(undo, redo);
        }
    }

    private File getDir() {
        File dir = new File(AppContextHelper.getContext().getCacheDir(), "draw_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
