/*
 * Shows the palette's solid colours as a background panel. Tapping a swatch paints the background
 * with that colour as a non-picker colour and flags the panel as chosen, so accepting records -7
 * as the menu's checked index. A swatch is checked when the background object is that same Integer
 * colour and was not set by the picker.
 */
package com.prisario.photoeditor.ui.freestyle;

import com.prisario.collagemaker.R;
import androidx.appcompat.app.AppCompatActivity;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.collage.CollageBgView;

import palette.ColorManager;

/**
 * Background panel of the palette's solid colours.
 */
public class FreestyleBgColorView extends FreestyleBgPanel {

    public FreestyleBgColorView(AppCompatActivity activity, CollageBgView bgView, BgSelection bgMenu) {
        super(activity, bgView, bgMenu, R.string.bg_color);
        // The third argument is false here, while FreestyleColorPager and FreestyleDrawMenu pass
        // true and act on onPickerClick.
        recyclerView.setAdapter(new ColorSwatchAdapter(activity, ColorManager.getInstance(activity).getColors(), false,
                new ColorSwatchAdapter.Listener() {
                    @Override
                    public void onPickerClick() {
                    }

                    @Override
                    public void onColorClick(int position, ColorEntity entity) {
                        // Passing false marks the colour as a palette colour, which isSelected
                        // checks below.
                        FreestyleBgColorView.this.bgView.setColorBg(entity.getColor0(), false);
                        onChosen();
                    }

                    @Override
                    public boolean isSelected(ColorEntity entity) {
                        Object bg = FreestyleBgColorView.this.bgView.getBgObject();
                        // Gradients, images and picked colours all fail this test, so none of them
                        // checks a swatch, even when a picked colour equals one.
                        return bg instanceof Integer && !FreestyleBgColorView.this.bgView.isPickerColor()
                                && (Integer) bg == entity.getColor0();
                    }

                    @Override
                    public int getPickerColor() {
                        return 0;
                    }
                }));
    }

    @Override
    protected int getSelectedIndex() {
        // FreestyleBgPanel hands this to bgMenu.setSelectedIndex on accept, but only after a
        // swatch was tapped.
        return -7;
    }
}
