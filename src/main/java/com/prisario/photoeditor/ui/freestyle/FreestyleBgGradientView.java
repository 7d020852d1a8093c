/*
 * Shows the palette's gradients as a background panel. Tapping one sets it as the background
 * gradient and flags the panel as chosen, so accepting records -8 as the menu's checked index. A
 * gradient is checked when its entity equals the background's current gradient entity.
 */
package com.prisario.photoeditor.ui.freestyle;

import com.prisario.collagemaker.R;
import androidx.appcompat.app.AppCompatActivity;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.collage.CollageBgView;

import palette.ColorManager;

/**
 * Background panel of the palette's gradients.
 */
public class FreestyleBgGradientView extends FreestyleBgPanel {

    public FreestyleBgGradientView(AppCompatActivity activity, CollageBgView bgView, BgSelection bgMenu) {
        super(activity, bgView, bgMenu, R.string.bg_gradient);
        recyclerView.setAdapter(new ColorSwatchAdapter(activity, ColorManager.getInstance(activity).getGradientColors(),
                false, new ColorSwatchAdapter.Listener() {
                    @Override
                    public void onPickerClick() {
                    }

                    @Override
                    public void onColorClick(int position, ColorEntity entity) {
                        // The whole entity is stored, so isSelected can match it later with equals
                        // against getGradientColorEntity.
                        FreestyleBgGradientView.this.bgView.setGradientBg(entity);
                        onChosen();
                    }

                    @Override
                    public boolean isSelected(ColorEntity entity) {
                        // Calling equals on the list entity keeps this false when the background
                        // holds no gradient entity.
                        return entity.equals(FreestyleBgGradientView.this.bgView.getGradientColorEntity());
                    }

                    @Override
                    public int getPickerColor() {
                        return 0;
                    }
                }));
    }

    @Override
    protected int getSelectedIndex() {
        // Recorded through bgMenu.setSelectedIndex on accept, and only after a gradient was
        // tapped.
        return -8;
    }
}
