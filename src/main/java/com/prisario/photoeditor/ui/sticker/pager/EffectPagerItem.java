/*
 * Builds a one-row grid with one cell per text look and links it to the current text sticker of a
 * StickerView. Each cell draws a sample of its look, and a cell is framed when currentEffect finds
 * that look from the sticker's border, shadow and text alpha. A tap runs applyEffect, which wraps
 * its changes in a StickerOperation, clears the shadow and border, sets the values of the chosen
 * look, redraws, and rebinds every cell so the frame moves. refreshData rebinds the cells when the
 * current sticker changes elsewhere.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.welmerix.sticker.StickerUtils;
import com.welmerix.sticker.StickerView;
import com.welmerix.sticker.TextSticker;

import operation.OperationManager;
import operation.StickerOperation;

/**
 * Text page with one-tap looks for the current text sticker, made of its outline, shadow and fill
 * settings: none, drop shadow, outline, and hollow (outline only). The look that matches the
 * sticker is framed. Each tap is one undo step when addOperationStack is set.
 */
public class EffectPagerItem extends BasePagerItem {
    /**
     * Look ids are also indexes into NAMES and grid positions, so their order must match NAMES.
     */
    private static final int NONE = 0, SHADOW = 1, OUTLINE = 2, HOLLOW = 3;
    private static final int[] NAMES = {R.string.text_effect_none, R.string.text_effect_shadow,
            R.string.text_effect_outline, R.string.text_effect_hollow};
    /**
     * This transparent solid colour is applied to clear the shadow and the border before a look is
     * set.
     */
    private static final ColorEntity NO_COLOR = new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT);

    private final StickerView stickerView;
    private final boolean addOperationStack;
    private final EffectAdapter adapter = new EffectAdapter();

    public EffectPagerItem(AppCompatActivity activity, StickerView stickerView, boolean addOperationStack) {
        super(activity);
        this.stickerView = stickerView;
        this.addOperationStack = addOperationStack;
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.text_effect_pager, null);
        RecyclerView recyclerView = mContentView.findViewById(R.id.text_effect_list);
        // There are as many columns as looks, so all the looks sit in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, NAMES.length));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The look the sticker has now, or -1 when it matches none of them.
     */
    private static int currentEffect(TextSticker sticker) {
        boolean border = StickerUtils.isBorderColorSelected(sticker);
        boolean shadow = StickerUtils.isShadowColorSelected(sticker);
        // A text alpha of 0 counts as no fill, which is the mark of the hollow look.
        boolean fill = sticker.getTextAlpha() > 0;
        // Three flags give eight cases, and four of them match a look. Border and shadow together
        // give -1, and so do no fill with no border (with or without a shadow). For example, a
        // sticker with both an outline and a shadow frames no cell.
        if (border && !fill && !shadow) {
            return HOLLOW;
        }
        if (border && fill && !shadow) {
            return OUTLINE;
        }
        if (shadow && !border && fill) {
            return SHADOW;
        }
        return !border && !shadow && fill ? NONE : -1;
    }

    private void applyEffect(TextSticker sticker, int effect) {
        // start is called before the first change and finish after the last, so the operation
        // spans the whole look as one step.
        StickerOperation operation = new StickerOperation(sticker);
        operation.start();
        // Leaving hollow for another look brings the fill back. It uses the alpha remembered when
        // hollow was applied, or 100 if none was remembered.
        if (sticker.getTextAlpha() == 0 && effect != HOLLOW) {
            sticker.setTextAlpha(sticker.getRememberedTextAlpha() > 0 ? sticker.getRememberedTextAlpha() : 100);
        }
        // Every look starts from no shadow and no border, so switching from outline to shadow does
        // not keep the outline.
        sticker.setShadowColor(NO_COLOR, false);
        sticker.setBorderColor(NO_COLOR, false);
        sticker.setBorderWidth(0);
        switch (effect) {
            case SHADOW:
                sticker.setShadowColor(new ColorEntity(ColorEntity.TYPE_SOLID, Color.BLACK), false);
                sticker.setShadowAlpha(70);
                sticker.setShadowAngle(12);
                break;
            case OUTLINE:
                sticker.setBorderColor(new ColorEntity(ColorEntity.TYPE_SOLID, Color.BLACK), false);
                sticker.setBorderWidth(50);
                break;
            case HOLLOW:
                // The alpha is remembered only when it is above zero, so tapping hollow twice
                // keeps the earlier value instead of remembering 0.
                if (sticker.getTextAlpha() > 0) {
                    sticker.rememberTextAlpha(sticker.getTextAlpha());
                }
                sticker.setTextAlpha(0);
                sticker.setBorderColor(new ColorEntity(ColorEntity.TYPE_SOLID, Color.WHITE), false);
                sticker.setBorderWidth(60);
                break;
            default:
                break;
        }
        stickerView.invalidate();
        operation.finish();
        if (addOperationStack) {
            OperationManager.getInstance().addOperation(operation);
        }
        // Rebinding every cell runs currentEffect again, so the frame moves to the new look.
        adapter.notifyDataSetChanged();
    }

    private class EffectAdapter extends RecyclerView.Adapter<EffectHolder> {

        @Override
        public int getItemCount() {
            return NAMES.length;
        }

        @NonNull
        @Override
        public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EffectHolder(LayoutInflater.from(mActivity).inflate(R.layout.text_effect_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
            holder.bind(position);
        }
    }

    private class EffectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView sample;
        private final TextView name;
        private int effect;

        EffectHolder(View itemView) {
            super(itemView);
            sample = itemView.findViewById(R.id.text_effect_sample);
            name = itemView.findViewById(R.id.text_effect_name);
            itemView.setOnClickListener(this);
        }

        void bind(int effect) {
            this.effect = effect;
            name.setText(NAMES[effect]);
            // One dp in pixels. The sample strokes and shadows below are built from it, so they
            // scale with screen density.
            float dp = DensityUtils.dp2px(mActivity, 1);
            // Only the hollow sample draws outlined text, with a 1 dp stroke. The other samples
            // are filled, with a stroke width of 0.
            sample.getPaint().setStyle(effect == HOLLOW ? Paint.Style.STROKE : Paint.Style.FILL);
            sample.getPaint().setStrokeWidth(effect == HOLLOW ? dp : 0);
            // The shadow sample gets a 2 dp blur offset 2 dp right and down. The outline sample
            // gets a 1 dp blur with no offset. Every other sample clears the shadow layer, which a
            // recycled view may still carry from an earlier bind.
            if (effect == SHADOW) {
                sample.setShadowLayer(2 * dp, 2 * dp, 2 * dp, Color.BLACK);
            } else if (effect == OUTLINE) {
                sample.setShadowLayer(dp, 0, 0, Color.BLACK);
            } else {
                sample.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            }
            TextSticker sticker = stickerView.getCurrentTextSticker();
            // With no current text sticker, no cell is framed.
            boolean selected = sticker != null && currentEffect(sticker) == effect;
            ((FrameLayout) itemView).setForeground(selected
                    ? ContextCompat.getDrawable(mActivity, R.drawable.text_config_check_foreground) : null);
        }

        @Override
        public void onClick(View v) {
            TextSticker sticker = stickerView.getCurrentTextSticker();
            // Taps do nothing while no text sticker is current.
            if (sticker != null) {
                applyEffect(sticker, effect);
            }
        }
    }
}
