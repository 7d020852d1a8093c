package com.prisario.photoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * Shared minimal editor screen: it shows which editor was opened and the photos it received (the
 * count and the first one). The editors' own tools come with their own issues; until then the
 * sticker and text menus that call into these screens find no area to move or open.
 */
public abstract class EditorScreenActivity extends BaseEditorActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_editor_screen;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        if (!hasParams()) {
            // Opened without params: there is nothing to edit.
            finish();
            return;
        }
        findViewById(R.id.editor_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.editor_title)).setText(getScreenTitle());
        List<String> images = getImages();
        ((TextView) findViewById(R.id.editor_info)).setText(
                getResources().getQuantityString(R.plurals.editor_photo_count, images.size(), images.size()));
        if (!images.isEmpty()) {
            ImageLoader.loadImage(this, images.get(0), (ImageView) findViewById(R.id.editor_photo));
        }
    }

    /** Whether the screen was opened with its params. */
    protected abstract boolean hasParams();

    /** String resource of the screen's title. */
    protected abstract int getScreenTitle();

    /** Paths (or URLs) of the images the screen received. */
    protected abstract List<String> getImages();

    protected static List<String> pathsOf(List<Photo> photos) {
        List<String> paths = new ArrayList<>();
        if (photos != null) {
            for (Photo photo : photos) {
                paths.add(photo.getData());
            }
        }
        return paths;
    }

    /** Moves the editing area up when a half-height menu opens; this screen has none to move. */
    public void setCenterViewGravity(boolean center) {
    }

    /** Opens the text-editing field; this screen has no text layer yet. */
    public void showEditLayout() {
    }

    /** Shows or hides the text menu; this screen has no text menu yet. */
    public void showTextMenu(boolean show, boolean showHalf) {
    }

    /** A colour pick started; this screen has no colour picker yet. */
    public void onColorPickerStart() {
    }

    /** A colour pick ended; this screen has no colour picker yet. */
    public void onColorPickerEnd() {
    }
}
