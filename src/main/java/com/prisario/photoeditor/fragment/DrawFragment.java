/*
 * Paints strokes over the activity's current bitmap and, on confirm, hands the rendered result
 * back to the activity. One DrawConfigure instance is shared by the DrawView, the two seek bars
 * and the color, bitmap and pen adapters, so a change made by any control is read by the others
 * through it. Undo and redo go through the DrawCacheManager singleton, which this fragment
 * registers with on bind and releases on destroy. Its onStackChanged callback enables the undo and
 * redo buttons, and those button states in turn decide whether back asks for confirmation and
 * whether confirm renders anything. The eyedropper view opens from the color list's first entry
 * and is closed before any other control acts.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorPickerAdapter;
import com.prisario.photoeditor.adapter.DrawBitmapAdapter;
import com.prisario.photoeditor.adapter.DrawPenAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawCacheManager;
import com.welmerix.draw.DrawConfigure;
import com.welmerix.draw.DrawView;
import com.welmerix.draw.PenProvider;

import image.BitmapUtil;

import java.util.List;

import pen.BitmapPen;
import pen.Pen;
import pen.PenBitmap;
import pen.TextPen;

import pen.PenBitmapManager;
import executor.TaskExecutor;
import palette.ColorManager;
import decoration.SpaceItemDecoration;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import callback.ExitCallback;

/**
 * Acts as the click handler for its buttons, as the cache listener for undo and redo counts and as
 * the eyedropper callback, so the fragment itself is passed as each of these listeners.
 */
public class DrawFragment extends BaseFragment implements View.OnClickListener, DrawCacheManager.DrawCacheListener, ColorPickerView.OnColorPickerChangeListener {

    private DrawView drawView;
    private View btnUndo, btnRedo;
    private ConstraintLayout layoutSeekBar; // 滑动块
    private DoodlePenPreviewView penPreviewView; // 画笔宽度预览
    private CustomSeekBar seekBarSize; // 画笔宽度
    private CustomSeekBar seekBarOpacity; // 画笔透明度
    private Group groupOpacity; // 画笔透明度
    private ColorPickerAdapter colorPickerAdapter; // 颜色选择
    private ColorPickerView colorPickerView; // 取色器
    /**
     * Set in onAttach by casting the host context, so attaching to any other activity type throws
     * ClassCastException.
     */
    private PhotoEditorActivity mActivity;
    private View layoutMiddle;
    private DrawBitmapAdapter drawBitmapAdapter; // 画笔
    private DrawPenAdapter drawPenAdapter; // 画笔
    /**
     * Built once in onBindView and then changed in place by every control.
     */
    private DrawConfigure drawConfigure;

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.fragment_draw;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        // Both buttons disabled means the cache reported zero undo and zero redo entries, so there
        // is nothing to lose and the back press is not consumed.
        if (!btnUndo.isEnabled() && !btnRedo.isEnabled()) return false;
        // agreeExit is inherited. Once the user agrees in the dialog, it is set true and
        // onBackPressed runs again, and this check lets that second pass through.
        if (!agreeExit) {
            showExitDialog(new ExitCallback() {
                @Override
                public void onExit() {
                    agreeExit = true;
                    onBackPressed();
                }
            });
        }
        // Returns true, consuming the back press, while the dialog is pending. Returns false once
        // exit was agreed or the confirm button set the flag.
        return !agreeExit;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(rootView, inflater, savedInstanceState);

        // 消耗事件
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        List<PenBitmap> bitmaps = PenBitmapManager.getInstance().getPenBitmaps(); // 图片
        List<Pen> pens = PenProvider.getPens(mActivity); // 画笔
        // The text pen is put first, so every pen from PenProvider moves up one index, and
        // pens.get(1) below selects the first pen PenProvider returned.
        pens.add(0, new TextPen(mActivity));

        View btnCancel = rootView.findViewById(ResourceIds.btn_cancel);
        btnCancel.setOnClickListener(this);

        View btnConfirm = rootView.findViewById(ResourceIds.btn_confirm);
        btnConfirm.setOnClickListener(this);

        btnUndo = rootView.findViewById(ResourceIds.btn_undo);
        btnUndo.setOnClickListener(this);
        // Both history buttons start dimmed to 0.4 alpha and disabled, and onStackChanged is the
        // only place that turns them on.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);

        btnRedo = rootView.findViewById(ResourceIds.btn_redo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);

        drawView = rootView.findViewById(ResourceIds.draw_view);
        drawView.setDrawEnable(true);
        // Min and max sizes are converted from dp to pixels, giving the same 2dp to 30dp range
        // that onPenSelected restores for ordinary pens. The swatch color is passed with false,
        // while onColorPicker passes true for eyedropper colors.
        drawConfigure = new DrawConfigure()
            .setStrokeSpacing(4)
            .setSpacingRatio(0.3f)
            .setColor(ColorManager.getInstance(mActivity).getColors().get(5).getColor0(), false)
            .setOpacity(100)
            .setMinSize(DensityUtils.dp2px(mActivity, 2))
            .setMaxSize(DensityUtils.dp2px(mActivity, 30))
            .setPenSize(20)
            .setTextPenSize(50);
        drawView.setDrawConfigure(drawConfigure);
        drawView.setPen(pens.get(1));

        // 画板背景截图
        Bitmap currentBitmap = mActivity.getCurrentBitmap();
        // The activity's current bitmap becomes the drawing background, and createSaveBitmap on
        // confirm renders from this view.
        drawView.setImageBitmap(currentBitmap);

        // Registering makes this fragment the receiver of onStackChanged. onDestroyView releases
        // the singleton, so the registration lasts only as long as this view.
        DrawCacheManager.getInstance().register(this);

        penPreviewView = rootView.findViewById(ResourceIds.pen_preview_view);
        layoutSeekBar = rootView.findViewById(ResourceIds.layout_seek_bar);
        groupOpacity = rootView.findViewById(ResourceIds.group_opacity);
        layoutMiddle = rootView.findViewById(ResourceIds.layout_middle);
        seekBarSize = rootView.findViewById(ResourceIds.seek_bar_size);
        seekBarOpacity = rootView.findViewById(ResourceIds.seek_bar_opacity);
        seekBarSize.setOnSeekBarChangeListener(mSizeSeekBarChangeListener);
        seekBarOpacity.setOnSeekBarChangeListener(mOpacitySeekBarChangeListener);
        // The initial slider positions come from the configure object: 20 for size and 100 for
        // opacity, as set above.
        seekBarSize.setProgress(drawConfigure.getPenSize());
        seekBarOpacity.setProgress(drawConfigure.getOpacity());

        RecyclerView rvColor = rootView.findViewById(ResourceIds.recycler_color);
        int spaceDp = DensityUtils.dp2px(mActivity, 12f);
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, spaceDp, spaceDp));
        rvColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        colorPickerAdapter = new ColorPickerAdapter(mActivity, new ColorPickerAdapter.ColorListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 is the eyedropper entry and opens the picker instead of choosing a
                // color. Any other position closes the picker, stores the swatch color and tells
                // the adapter to redraw using getCurrentColor.
                if (position == 0) {
                    onColorPickerStart();
                } else {
                    onColorPickerEnd();
                    drawConfigure.setColor(color, false);
                    colorPickerAdapter.notifyColorChanged();
                }
            }

            @Override
            public int getCurrentColor() {
                return drawConfigure.getColor();
            }

            @Override
            public boolean isColorCustomized() {
                // Reflects the boolean last passed to setColor: false for swatches and the initial
                // color, true for eyedropper colors.
                return drawConfigure.isColorPicked();
            }
        });
        rvColor.setAdapter(colorPickerAdapter);

        // 画笔图片
        int space4 = DensityUtils.dp2px(mActivity, 4f);
        RecyclerView rvBitmap = rootView.findViewById(ResourceIds.recycler_bitmap);
        rvBitmap.addItemDecoration(new SpaceItemDecoration(space4, true, false, space4, space4));
        rvBitmap.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        drawBitmapAdapter = new DrawBitmapAdapter(mActivity, bitmaps, new DrawBitmapAdapter.BitmapListener() {
            @Override
            public PenBitmap getSelectedBitmap() {
                // Returns null whenever the active pen is not a BitmapPen, and setSelectedBitmap
                // likewise ignores the choice for other pens.
                return drawView.getPen() instanceof BitmapPen ? ((BitmapPen) drawView.getPen()).getPenBitmap() : null;
            }

            @Override
            public void setSelectedBitmap(PenBitmap penBitmap) {
                if (drawView.getPen() instanceof BitmapPen) {
                    ((BitmapPen) drawView.getPen()).setPenBitmap(penBitmap);
                }
            }
        });
        rvBitmap.setAdapter(drawBitmapAdapter);

        // 画笔
        int space8 = DensityUtils.dp2px(mActivity, 8f);
        RecyclerView rvPen = rootView.findViewById(ResourceIds.recycler_pen);
        rvPen.addItemDecoration(new SpaceItemDecoration(space8, true, false, space8, space8));
        rvPen.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // These layout params are captured once, changed in each branch below and reassigned with
        // setLayoutParams so the change is applied.
        ConstraintLayout.LayoutParams seekBarLayoutParams = (ConstraintLayout.LayoutParams) layoutSeekBar.getLayoutParams();
        int margin24 = DensityUtils.dp2px(mActivity, 24f);
        drawPenAdapter = new DrawPenAdapter(mActivity, pens, new DrawPenAdapter.PenListener() {
            @Override
            public void onPenSelected(Pen pen) {
                // Any pen choice first closes the eyedropper. Each branch then resets the min and
                // max size before restoring the slider from the size stored for that kind of pen.
                onColorPickerEnd();
                drawView.setPen(pen);
                if (pen instanceof TextPen) {
                    groupOpacity.setVisibility(View.GONE);
                    layoutMiddle.setVisibility(View.GONE);
                    // For the text pen, the side margins are 24dp and the top margin is a third of
                    // that, so if 24dp converts to 48px, the top margin is 16px. The color and
                    // bitmap lists keep the visibility they already had.
                    seekBarLayoutParams.leftMargin = margin24;
                    seekBarLayoutParams.rightMargin = margin24;
                    seekBarLayoutParams.topMargin = margin24 / 3;
                    layoutSeekBar.setLayoutParams(seekBarLayoutParams);
                    drawConfigure
                        .setMinSize(DensityUtils.dp2px(mActivity, 2))
                        .setMaxSize(DensityUtils.dp2px(mActivity, 30));
                    // The text size and the stroke size are stored separately, so switching pen
                    // kinds restores each slider value independently.
                    seekBarSize.setProgress(drawConfigure.getTextPenSize());
                } else if (pen instanceof BitmapPen) {
                    groupOpacity.setVisibility(View.VISIBLE);
                    layoutMiddle.setVisibility(View.VISIBLE);
                    seekBarLayoutParams.leftMargin = 0;
                    seekBarLayoutParams.rightMargin = 0;
                    seekBarLayoutParams.topMargin = 0;
                    layoutSeekBar.setLayoutParams(seekBarLayoutParams);
                    // Bitmap pens use a larger 30dp to 60dp range and show the bitmap list in
                    // place of the colors.
                    drawConfigure
                        .setMinSize(DensityUtils.dp2px(mActivity, 30))
                        .setMaxSize(DensityUtils.dp2px(mActivity, 60));
                    seekBarSize.setProgress(drawConfigure.getPenSize());
                    rvColor.setVisibility(View.GONE);
                    rvBitmap.setVisibility(View.VISIBLE);
                    BitmapPen brushPen = (BitmapPen) pen;
                    // A bitmap pen with no bitmap yet gets the first one from the list, which
                    // requires the PenBitmapManager list to be non-empty.
                    if (brushPen.getPenBitmap() == null) {
                        brushPen.setPenBitmap(bitmaps.get(0));
                    }
                } else {
                    // Every other pen gets the opacity group and middle panel shown, margins
                    // cleared, the 2dp to 30dp range and the color list in place of the bitmaps.
                    groupOpacity.setVisibility(View.VISIBLE);
                    layoutMiddle.setVisibility(View.VISIBLE);
                    seekBarLayoutParams.leftMargin = 0;
                    seekBarLayoutParams.rightMargin = 0;
                    seekBarLayoutParams.topMargin = 0;
                    layoutSeekBar.setLayoutParams(seekBarLayoutParams);
                    drawConfigure
                        .setMinSize(DensityUtils.dp2px(mActivity, 2))
                        .setMaxSize(DensityUtils.dp2px(mActivity, 30));
                    seekBarSize.setProgress(drawConfigure.getPenSize());
                    rvColor.setVisibility(View.VISIBLE);
                    rvBitmap.setVisibility(View.GONE);
                }
            }

            @Override
            public Pen getCurrentPen() {
                return drawView.getPen();
            }
        });
        rvPen.setAdapter(drawPenAdapter);

        colorPickerView = rootView.findViewById(ResourceIds.color_picker_view);
        colorPickerView.setOnColorPickerChangeListener(this);
    }

    /**
     * One slider drives either the text pen size or the stroke size, chosen by the pen that is
     * active at each callback.
     */
    private final OnSeekBarChangeListener mSizeSeekBarChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (drawView.getPen() instanceof TextPen) {
                drawConfigure.setTextPenSize(progress);
                // The preview width is read back from the configure object after the progress is
                // stored, so it shows the stroke width derived from the size rather than the raw
                // progress.
                penPreviewView.setPaintStrokeWidth(drawConfigure.getTextPenStrokeWidth());
            } else {
                drawConfigure.setPenSize(progress);
                penPreviewView.setPaintStrokeWidth(drawConfigure.getPenStrokeWidth());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Dragging starts by closing the eyedropper, then shows the preview at the current
            // width, and onStopTrackingTouch hides the preview again.
            onColorPickerEnd();
            if (drawView.getPen() instanceof TextPen) {
                penPreviewView.setPaintStrokeWidth(drawConfigure.getTextPenStrokeWidth());
            } else {
                penPreviewView.setPaintStrokeWidth(drawConfigure.getPenStrokeWidth());
            }
            penPreviewView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            penPreviewView.setVisibility(View.GONE);
        }
    };

    private final OnSeekBarChangeListener mOpacitySeekBarChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Opacity progress is stored as is. Its starting value of 100 was set when the
            // configure object was built.
            drawConfigure.setOpacity(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            onColorPickerEnd();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    public void onClick(View v) {
        // Every button closes the eyedropper first so its snapshot is not left on screen.
        onColorPickerEnd();
        int id = v.getId();
        if (id == ResourceIds.btn_cancel) {
            onBackPressed();
        } else if (id == ResourceIds.btn_undo) {
            // The manager returns a cache file path for undo and redo, and the view reloads its
            // drawing from that file.
            drawView.setCacheFilePath(DrawCacheManager.getInstance().undo());
        } else if (id == ResourceIds.btn_redo) {
            drawView.setCacheFilePath(DrawCacheManager.getInstance().redo());
        } else if (id == ResourceIds.btn_confirm) {
            // 应用
            if (!btnUndo.isEnabled()) {
                onBackPressed();
                return;
            }
            // Setting agreeExit first makes onBack return false without the dialog when the
            // fragment leaves after saving.
            agreeExit = true;
            mActivity.processing(true);
            // Rendering runs on the executor, off the UI thread, while the activity shows its
            // processing state. The result is posted back to the UI thread, where processing is
            // cleared, the bitmap goes to onBitmapChanged and the fragment leaves.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap output = drawView.createSaveBitmap();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(output);
                            onBackPressed();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onColorPicker(int color) {
        // Color 0, which as an ARGB int is fully transparent, is ignored and the current color is
        // kept.
        if (color == 0) return;
        drawConfigure.setColor(color, true);
        colorPickerAdapter.notifyColorChanged();
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        // The snapshot reference is dropped here, and onColorPickerStart creates a fresh one each
        // time the picker opens.
        colorPickerView.setCurrentBitmap(null);
    }

    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // The picker samples from a bitmap made of the draw view when it opens, so strokes drawn
        // afterwards are not in it until it is reopened.
        colorPickerView.setCurrentBitmap(BitmapUtil.createBitmap(drawView));
        colorPickerView.reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // DrawCacheManager is a singleton whose listener was set in onBindView; it is released along
        // with the view.
        DrawCacheManager.getInstance().release();
    }

    @Override
    public void onStackChanged(final int undoCount, final int redoCount) {
        // Button updates are posted with runOnUiThread so they run on the UI thread whichever
        // thread the cache manager calls from.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any count above 0 gives full alpha and enables the button, while 0 dims it to
                // 0.4 and disables it. onBack and the confirm button read these states.
                btnUndo.setAlpha(undoCount > 0 ? 1f : 0.4f);
                btnUndo.setEnabled(undoCount > 0);
                btnRedo.setAlpha(redoCount > 0 ? 1f : 0.4f);
                btnRedo.setEnabled(redoCount > 0);
            }
        });
    }
}
