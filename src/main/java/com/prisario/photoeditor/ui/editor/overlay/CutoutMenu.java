/*
 * Adds its own bar to the overlay's menu container and connects it to the sticker view: the size
 * bar sets the stroke width, and the two buttons choose between erasing and restoring.
 * Construction ends by selecting the eraser, so erasing is the starting mode. show() and isShow()
 * only toggle and read the bar's visibility.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.lb.library.ColorUtil;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.sticker.StickerView;

import compat.ResourceCompat;

/**
 * The overlay's cutout bar: strokes on the overlay photo erase it or restore it, at the chosen
 * size. The sticker view is in its cutout mode while the bar is shown.
 */
public class CutoutMenu implements View.OnClickListener {
    private final View view;
    private final StickerView stickerView;
    private final ImageView eraser, repair;

    public CutoutMenu(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        this.stickerView = stickerView;
        ViewGroup container = rootView.findViewById(R.id.overlayMenuContainer);
        // Inflated without attaching, then added to the container by hand on the next line.
        view = LayoutInflater.from(activity).inflate(R.layout.overlay_cutout_menu, container, false);
        container.addView(view);
        eraser = view.findViewById(R.id.overlayEraser);
        repair = view.findViewById(R.id.overlayRepair);
        for (ImageView button : new ImageView[]{eraser, repair}) {
            // The tint list is built from white and the selected colour, so the setSelected calls
            // in onClick change each button's tint.
            ImageViewCompat.setImageTintList(button, ColorUtil.createColorStateList(Color.WHITE,
                    ResourceCompat.getColor(activity, R.color.color_selected)));
            button.setOnClickListener(this);
        }
        CustomSeekBar size = view.findViewById(R.id.overlayPenSize);
        size.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, including ones made in code, goes straight to the sticker
                // view; nothing is stored here.
                CutoutMenu.this.stickerView.setPaintWidthProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // A simulated tap that sets the eraser type on the sticker view and marks the eraser
        // button selected.
        onClick(eraser);
    }

    public void show(boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isShow() {
        return view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Type 0 erases, 1 restores.
        stickerView.setEraserType(v == eraser ? 0 : 1);
        // Exactly one of the two buttons is selected after any click.
        eraser.setSelected(v == eraser);
        repair.setSelected(v == repair);
    }
}
