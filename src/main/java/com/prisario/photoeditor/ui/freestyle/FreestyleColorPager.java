/*
 * Holds the colour page of the layout menu and drives the photos' border colour. A palette tap
 * ends the colour picker, clears the picked colour, and sets that colour as the border. A picker
 * result arrives through setPickerColor, which stores it for the adapter's picker entry, applies
 * it and rebinds. The non-zero pickerColor means the colour came from the picker, and while it is
 * set no palette swatch is shown as checked.
 */
package com.prisario.photoeditor.ui.freestyle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import palette.ColorManager;

/**
 * Layout-menu page for the border colour of the photos (of the selected photo when one is
 * selected). The first entry takes a colour from the collage with the colour picker.
 */
public class FreestyleColorPager extends BasePagerItem {
    private final FreestyleActivity activity;
    private final FreeStyleView freeStyleView;
    private final ColorSwatchAdapter adapter;
    /**
     * Zero means no picked colour is in use; any other value is the last picked colour shown on
     * the picker entry.
     */
    private int pickerColor;

    public FreestyleColorPager(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        mContentView = activity.getLayoutInflater().inflate(R.layout.freestyle_color_pager, null);
        RecyclerView recyclerView = mContentView.findViewById(R.id.colorRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ColorSwatchAdapter(activity, ColorManager.getInstance(activity).getColors(), true,
                new ColorSwatchAdapter.Listener() {
                    @Override
                    public void onPickerClick() {
                        // Starts the picker through the activity, which later delivers the colour
                        // to setPickerColor.
                        FreestyleColorPager.this.activity.onColorPickerStart();
                    }

                    @Override
                    public void onColorClick(int position, ColorEntity entity) {
                        FreestyleColorPager.this.activity.onColorPickerEnd();
                        // Clearing this lets isSelected check the matching palette swatch again.
                        pickerColor = 0;
                        FreestyleColorPager.this.freeStyleView.setBorderColor(entity.getColor0());
                    }

                    @Override
                    public boolean isSelected(ColorEntity entity) {
                        // For example, after the picker takes a colour equal to a palette swatch,
                        // that swatch stays unchecked because pickerColor is not 0.
                        return pickerColor == 0 && entity.getColor0() == FreestyleColorPager.this.freeStyleView.getBorderColor();
                    }

                    @Override
                    public int getPickerColor() {
                        return pickerColor;
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    /**
     * A colour taken with the colour picker becomes the border colour.
     */
    public void setPickerColor(int color) {
        pickerColor = color;
        freeStyleView.setBorderColor(color);
        // Rebinds the swatches so the picker entry shows the new colour and palette checks clear.
        adapter.refresh();
    }

    @Override
    public void refreshData() {
        // Rebinds the swatches so the checked entry follows the current border colour.
        adapter.refresh();
    }
}
