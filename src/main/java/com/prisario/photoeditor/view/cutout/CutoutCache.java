package com.prisario.photoeditor.view.cutout;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import image.BitmapUtil;
import helper.AppContextHelper;

/**
 * Undo and redo of {@link CutoutView}: each state of the cut-out is kept as a PNG file in the
 * app's cache; the first state is the untouched picture. Undo and redo move through the states
 * and hand back the file to load.
 */
public class CutoutCache {
    private static final CutoutCache INSTANCE = new CutoutCache();

    private final List<String> states = new ArrayList<>();
    private int index = -1;
    private int count;
    private CutoutCacheListener listener;

    public interface CutoutCacheListener {
        void onStackChanged(int undoSize, int redoSize);
    }

    public static CutoutCache getInstance() {
        return INSTANCE;
    }

    public void registerListener(CutoutCacheListener listener) {
        this.listener = listener;
    }

    public void unregisterListener() {
        listener = null;
    }

    /**
     * Forgets all states (a new picture is being cut out).
     */
    public void reset() {
        for (String path : states) {
            new File(path).delete();
        }
        states.clear();
        index = -1;
        notifyChanged();
    }

    /**
     * Keeps the state after an edit; the states that could be redone are dropped.
     */
    public void push(Bitmap bitmap) {
        while (states.size() > index + 1) {
            new File(states.remove(states.size() - 1)).delete();
        }
        File dir = new File(AppContextHelper.getContext().getCacheDir(), "cutout_cache");
        String path = new File(dir, (count++) + ".png").getPath();
        BitmapUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, false);
        states.add(path);
        index = states.size() - 1;
        notifyChanged();
    }

    /**
     * The file of the state before the current one, or null when there is none.
     */
    public String getUndoPath() {
        if (index <= 0) {
            return null;
        }
        index--;
        notifyChanged();
        return states.get(index);
    }

    /**
     * The file of the state after the current one, or null when there is none.
     */
    public String getRedoPath() {
        if (index >= states.size() - 1) {
            return null;
        }
        index++;
        notifyChanged();
        return states.get(index);
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onStackChanged(Math.max(0, index), states.size() - 1 - index);
        }
    }
}
