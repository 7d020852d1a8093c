/*
 * Sets up a drawing menu over the collage's DrawView, all sharing one DrawConfigure that holds
 * colour, opacity, size limits and the separate pen and text-pen sizes. The pen list comes from
 * PenProvider with a TextPen inserted, and selectPen decides which rows are visible (colours or
 * brush images) and which size the bar shows. Drawing is switched on in show and off in hide, and
 * undo and redo come from DrawCacheManager, which reports stack sizes back through onStackChanged.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawCacheManager;
import com.welmerix.draw.DrawConfigure;
import com.welmerix.draw.DrawView;
import com.welmerix.draw.PenProvider;

import java.util.List;

import pen.BitmapPen;
import pen.Pen;
import pen.PenBitmap;
import pen.TextPen;
import palette.ColorManager;
import pen.EraserPen;
import pen.PenBitmapManager;

/**
 * Drawing menu of the freestyle editor: while it is shown, a finger draws on the collage with the
 * chosen pen (colour pen, text pen, brush, eraser), colour or brush image, and size; strokes can
 * be undone and redone.
 */
public class FreestyleDrawMenu extends BaseMenu implements View.OnClickListener, DrawCacheManager.DrawCacheListener {
    private final FreestyleActivity activity;
    private final DrawView drawView;
    private final DrawConfigure drawConfigure;
    /**
     * Mutable list, because a TextPen is inserted into it right after loading.
     */
    private final List<Pen> pens;
    private final List<PenBitmap> penBitmaps;
    private final View undoButton;
    private final View redoButton;
    private final RecyclerView colorRecyclerView;
    private final RecyclerView bitmapRecyclerView;
    private final CustomSeekBar sizeSeekBar;
    private final ColorSwatchAdapter colorAdapter;
    private final PenAdapter penAdapter;
    private final BrushAdapter brushAdapter;

    public FreestyleDrawMenu(FreestyleActivity activity, DrawView drawView) {
        super(activity);
        this.activity = activity;
        this.drawView = drawView;
        List<ColorEntity> colors = ColorManager.getInstance(activity).getColors();
        // For an empty palette a fixed colour is used; otherwise the entry at index min(5, size -
        // 1), so a three-colour palette gives index 2. Passing false marks it as not picked.
        drawConfigure = new DrawConfigure()
                .setStrokeSpacing(4)
                .setSpacingRatio(0.3f)
                .setColor(colors.isEmpty() ? 0xFFE53935 : colors.get(Math.min(5, colors.size() - 1)).getColor0(), false)
                .setOpacity(100)
                .setMinSize(DensityUtils.dp2px(activity, 2))
                .setMaxSize(DensityUtils.dp2px(activity, 30))
                .setPenSize(20)
                .setTextPenSize(50);
        drawView.setDrawConfigure(drawConfigure);
        pens = PenProvider.getPens(activity);
        // Inserted at index 1, so pens.get(0) stays the provider's first pen and is the default.
        pens.add(1, new TextPen(activity));
        penBitmaps = PenBitmapManager.getInstance().getPenBitmaps();
        // selectPen is called again at the end of the constructor, once the rows and size bar it
        // updates exist.
        drawView.setPen(pens.get(0));

        undoButton = view.findViewById(R.id.drawUndo);
        redoButton = view.findViewById(R.id.drawRedo);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        view.findViewById(R.id.drawDone).setOnClickListener(this);

        sizeSeekBar = view.findViewById(R.id.drawSizeSeekBar);
        sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // selectPen's setProgress calls come through with fromUser false and are skipped,
                // so only drags change a size.
                if (!fromUser) {
                    return;
                }
                // The text pen keeps its own size, so switching pens does not carry one size over
                // to the other.
                if (FreestyleDrawMenu.this.drawView.getPen() instanceof TextPen) {
                    drawConfigure.setTextPenSize(progress);
                } else {
                    drawConfigure.setPenSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the size bar ends a running colour picker, like the other controls
                // here.
                FreestyleDrawMenu.this.activity.onColorPickerEnd();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        colorRecyclerView = view.findViewById(R.id.drawColorRecyclerView);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorSwatchAdapter(activity, colors, true, new ColorSwatchAdapter.Listener() {
            @Override
            public void onPickerClick() {
                FreestyleDrawMenu.this.activity.onColorPickerStart();
            }

            @Override
            public void onColorClick(int position, ColorEntity entity) {
                FreestyleDrawMenu.this.activity.onColorPickerEnd();
                drawConfigure.setColor(entity.getColor0(), false);
            }

            @Override
            public boolean isSelected(ColorEntity entity) {
                // A picked colour never checks a palette swatch, even when it is equal to one.
                return !drawConfigure.isColorPicked() && entity.getColor0() == drawConfigure.getColor();
            }

            @Override
            public int getPickerColor() {
                // The picker entry shows the picked colour, or 0 when the colour came from the
                // palette.
                return drawConfigure.isColorPicked() ? drawConfigure.getColor() : 0;
            }
        });
        colorRecyclerView.setAdapter(colorAdapter);

        bitmapRecyclerView = view.findViewById(R.id.drawBitmapRecyclerView);
        bitmapRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        brushAdapter = new BrushAdapter();
        bitmapRecyclerView.setAdapter(brushAdapter);

        RecyclerView penRecyclerView = view.findViewById(R.id.drawPenRecyclerView);
        penRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        penAdapter = new PenAdapter();
        penRecyclerView.setAdapter(penAdapter);
        selectPen(pens.get(0));
    }

    @Override
    public int getLayoutId() {
        return R.layout.freestyle_draw_menu;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 230f);
    }

    @Override
    public boolean isClickSpaceBack() {
        // Taps on the collage draw; they must not close the menu.
        return false;
    }

    @Override
    public void show() {
        drawView.setDrawEnable(true);
        // Registering here lets onStackChanged update the undo and redo buttons while the menu is
        // shown.
        DrawCacheManager.getInstance().register(this);
    }

    @Override
    public void hide() {
        drawView.setDrawEnable(false);
        activity.onColorPickerEnd();
    }

    /**
     * A colour taken with the colour picker becomes the pen colour.
     */
    public void setPickerColor(int color) {
        // Passing true marks the colour as picked, which switches isSelected and getPickerColor
        // over to the picker entry.
        drawConfigure.setColor(color, true);
        colorAdapter.refresh();
    }

    private void selectPen(Pen pen) {
        drawView.setPen(pen);
        // A brush pen with no image takes the first brush image; it is left without one when there
        // are none.
        if (pen instanceof BitmapPen && ((BitmapPen) pen).getPenBitmap() == null && !penBitmaps.isEmpty()) {
            ((BitmapPen) pen).setPenBitmap(penBitmaps.get(0));
        }
        // The colour row is hidden for brush and eraser pens, and the brush row shows only for
        // brush pens.
        colorRecyclerView.setVisibility(pen instanceof BitmapPen || pen instanceof EraserPen ? View.GONE : View.VISIBLE);
        bitmapRecyclerView.setVisibility(pen instanceof BitmapPen ? View.VISIBLE : View.GONE);
        // Restores the size bar to the chosen pen's own size, text-pen size or pen size.
        sizeSeekBar.setProgress(pen instanceof TextPen ? drawConfigure.getTextPenSize() : drawConfigure.getPenSize());
        penAdapter.notifyDataSetChanged();
        // Both rows are rebound so the pen and brush check states follow the new pen.
        brushAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        activity.onColorPickerEnd();
        int id = v.getId();
        if (id == R.id.drawUndo) {
            // DrawCacheManager returns the cache file of the step to show, and drawView is pointed
            // at it.
            drawView.setCacheFilePath(DrawCacheManager.getInstance().undo());
        } else if (id == R.id.drawRedo) {
            drawView.setCacheFilePath(DrawCacheManager.getInstance().redo());
        } else if (id == R.id.drawDone) {
            activity.hideMenu();
        }
    }

    @Override
    public void onStackChanged(final int undo, final int redo) {
        // Posted with runOnUiThread so the buttons are updated on the main thread whichever thread
        // reports the change.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoButton.setEnabled(undo > 0);
                // An empty stack disables the button and dims it to 0.4 alpha.
                undoButton.setAlpha(undo > 0 ? 1f : 0.4f);
                redoButton.setEnabled(redo > 0);
                redoButton.setAlpha(redo > 0 ? 1f : 0.4f);
            }
        });
    }

    private class PenAdapter extends RecyclerView.Adapter<IconHolder> {
        @Override
        public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new IconHolder(LayoutInflater.from(activity).inflate(R.layout.item_draw_icon, parent, false));
        }

        @Override
        public void onBindViewHolder(final IconHolder holder, int position) {
            final Pen pen = pens.get(position);
            holder.icon.setImageResource(pen.getIconRes());
            // Compared by identity with the current pen object.
            holder.itemView.setSelected(pen == drawView.getPen());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onColorPickerEnd();
                    selectPen(pen);
                }
            });
        }

        @Override
        public int getItemCount() {
            return pens.size();
        }
    }

    private class BrushAdapter extends RecyclerView.Adapter<IconHolder> {
        @Override
        public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new IconHolder(LayoutInflater.from(activity).inflate(R.layout.item_draw_icon, parent, false));
        }

        @Override
        public void onBindViewHolder(IconHolder holder, int position) {
            final PenBitmap penBitmap = penBitmaps.get(position);
            holder.icon.setImageResource(penBitmap.getDrawableRes());
            Pen pen = drawView.getPen();
            holder.itemView.setSelected(pen instanceof BitmapPen && penBitmap.equals(((BitmapPen) pen).getPenBitmap()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap has an effect only while a brush pen is current; otherwise this row
                    // is hidden by selectPen.
                    if (drawView.getPen() instanceof BitmapPen) {
                        ((BitmapPen) drawView.getPen()).setPenBitmap(penBitmap);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return penBitmaps.size();
        }
    }

    /**
     * Shared by the pen and brush rows, which inflate the same item layout.
     */
    private static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.drawIcon);
        }
    }
}
