/*
 * Hosts two ways to cut out the editor's current bitmap: a freehand erase/repair view with undo
 * and redo backed by CutoutCache, and a shape-mask view whose shape is picked from two linked
 * horizontal lists. A radio group decides which view and control panel are visible, and later
 * actions read the bitmap from whichever view is visible. "Next" renders that bitmap on a
 * TaskExecutor thread and hands it to CutoutEditMenu on the UI thread. "Save sticker" scales it to
 * 300×300, writes a PNG under a CustomSticker folder and posts an event, and in cutout mode 1 it
 * returns the path to the caller. Two per-mode flags keep the save button off until that mode's
 * content changes again, and onAttach must run before onBindView because every step goes through
 * mActivity.
 */
package com.prisario.photoeditor.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.CutoutShapeAdapter;
import com.prisario.photoeditor.adapter.CutoutShapeTypeAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.popup.CutoutPenPopup;
import com.prisario.photoeditor.ui.editor.cutout.CutoutEditMenu;
import com.prisario.photoeditor.view.cutout.AiSegmentButton;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.CutoutCache;
import com.prisario.photoeditor.view.cutout.CutoutShapeView;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;
import com.prisario.photoeditor.view.cutout.shape.ShapeHelper;
import com.prisario.photoeditor.view.cutout.shape.ShapeTypeEntity;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.lb.library.ToastUtil;
import com.welmerix.common.view.radio.RadioCustomGroup;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import events.CutoutEvents;

import image.BitmapUtil;

import radio.OnRadioCheckedChangeListener;

import decoration.SpaceItemDecoration;

import java.io.File;

import drawable.CheckerboardDrawable;

import u5.AdHelper;
import helper.AppSettings;
import util.PathUtil;

import executor.TaskExecutor;

import app.ids.Colors;
import app.ids.Ids;
import app.ids.Layouts;
import app.ids.Strings;

import callback.ExitCallback;

/**
 * One object takes clicks, radio changes, CutoutCache stack changes, seek bar moves and shape
 * changes, so each callback can reach the shared views and flags directly.
 */
public class CutoutFragment extends BaseFragment
        implements View.OnClickListener, OnRadioCheckedChangeListener, CutoutCache.CutoutCacheListener, OnSeekBarChangeListener, CutoutShapeView.OnCutoutShapeChangeListener {
    /**
     * Set only in onAttach by a cast, so hosting this fragment in any other activity type fails
     * there with a ClassCastException.
     */
    private PhotoEditorActivity mActivity;

    private CutoutView cutoutView;
    private CutoutShapeView cutoutShapeView;

    private LinearLayout layoutCutout, layoutShape, layoutSaveStickerTips;
    private ImageView undoBtn, redoBtn, btnAlphaSwitch, repairBtn, eraserBtn;
    private AiSegmentButton btnAi;
    private ImageView saveStickerBtn;
    private CutoutEditMenu cutoutEditMenu;
    private RadioCustomGroup radioCustomGroup;
    private TextView sizeProgressTextView;
    private TextView offsetProgressTextView;
    private CustomSeekBar seekBarSize, seekBarOffset;
    private TextView tvSize;
    private AlphaFrameLayout alphaFrameLayout;
    private CutoutShapeAdapter shapeAdapter;
    private CutoutShapeTypeAdapter shapeTypeAdapter;
    private RecyclerView rvShape, rvShapeType;

    private ValueAnimator animator;
    private CutoutPenPopup cutoutPenPopup;

    /**
     * True means the cutout result may be saved; saveBitmapToSticker clears it, and onStackChanged
     * sets it again once the erase/repair history changes.
     */
    private boolean cutoutCanSaveSticker = true;
    /**
     * Same rule for shape mode: cleared by a save, set again by onCutoutShapeChange;
     * onCheckedChanged copies the flag of the chosen mode onto the save button.
     */
    private boolean shapeCanSaveSticker = true;

    @Override
    public int getViewLayoutId() {
        return Layouts.fragment_cutout;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater mInflater, Bundle savedInstanceState) {
        super.onBindView(rootView, mInflater, savedInstanceState);
        rootView.setOnTouchListener(new View.OnTouchListener() { //防止透传到下层
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        rootView.findViewById(Ids.btn_back).setOnClickListener(this);
        rootView.findViewById(Ids.btn_next).setOnClickListener(this);
        undoBtn = rootView.findViewById(Ids.btn_undo);
        undoBtn.setOnClickListener(this);
        // Undo and redo start dimmed to 0.4 and disabled; onStackChanged later uses the same 0.4 /
        // 1 alpha pair once the cache reports history.
        undoBtn.setAlpha(0.4f);
        undoBtn.setEnabled(false);
        redoBtn = rootView.findViewById(Ids.btn_redo);
        redoBtn.setOnClickListener(this);
        redoBtn.setAlpha(0.4f);
        redoBtn.setEnabled(false);

        saveStickerBtn = rootView.findViewById(Ids.btn_save_sticker);
        layoutSaveStickerTips = rootView.findViewById(Ids.layout_save_sticker_tips);
        saveStickerBtn.setOnClickListener(this);
        layoutSaveStickerTips.setOnClickListener(this);

        alphaFrameLayout = rootView.findViewById(Ids.alpha_frame_layout);
        btnAlphaSwitch = rootView.findViewById(Ids.btn_alpha_switch);
        btnAlphaSwitch.setOnClickListener(this);
        btnAi = rootView.findViewById(Ids.btn_ai);
        btnAi.setOnClickListener(this);

        cutoutView = rootView.findViewById(Ids.cutout_view);
        cutoutView.setOriginalBitmap(mActivity.getCurrentBitmap());
        // The background switch is hidden while a stroke is in progress and shown again when it
        // ends.
        cutoutView.setOnCutoutViewListener(new CutoutView.OnCutoutViewListener() {
            @Override
            public void onCutoutStart() {
                btnAlphaSwitch.setVisibility(View.GONE);
            }

            @Override
            public void onCutoutEnd() {
                btnAlphaSwitch.setVisibility(View.VISIBLE);
            }
        });
        // Registration is what makes onStackChanged fire for this fragment; onDestroyView
        // unregisters it.
        CutoutCache.getInstance().registerListener(this);

        cutoutShapeView = rootView.findViewById(Ids.cutout_shape_view);
        cutoutShapeView.setOnCutoutShapeChangeListener(this);
        cutoutShapeView.setOriginalBitmap(mActivity.getCurrentBitmap());

        eraserBtn = rootView.findViewById(Ids.btn_eraser);
        ImageViewCompat.setImageTintList(eraserBtn, ColorUtil.createColorStateList(Color.WHITE, compat.ResourceCompat.getColor(mActivity, Colors.color_selected)));
        // The eraser starts as the selected tool; the eraser and repair buttons are always toggled
        // as a pair in onClick.
        eraserBtn.setSelected(true);
        eraserBtn.setOnClickListener(this);
        repairBtn = rootView.findViewById(Ids.btn_repair);
        ImageViewCompat.setImageTintList(repairBtn, ColorUtil.createColorStateList(Color.WHITE, compat.ResourceCompat.getColor(mActivity, Colors.color_selected)));
        repairBtn.setOnClickListener(this);

        layoutCutout = rootView.findViewById(Ids.layout_cutout);
        layoutShape = rootView.findViewById(Ids.layout_shape);

        //形状类型选择栏
        rvShapeType = rootView.findViewById(Ids.rv_shape_type);
        CenterLayoutManager shapeTypeLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvShapeType.setLayoutManager(shapeTypeLayoutManager);
        // A tab tap scrolls the shape list so the first shape of that type sits at the left edge,
        // then maps that position back to a type index and tab position, so the highlighted tab is
        // the one the shape list reports for that position, and centers it.
        shapeTypeAdapter = new CutoutShapeTypeAdapter(mActivity, ShapeHelper.getInstance().getShapeTypeEntities(), new CutoutShapeTypeAdapter.OnShapeTypeClickListener() {
            @Override
            public void onShapeTypeClick(int index, ShapeTypeEntity entity) {
                int position = shapeAdapter.getPositionByType(entity.getType());
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvShape.getLayoutManager();
                if (linearLayoutManager != null) {
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
                int typeIndex = shapeAdapter.getTypeIndex(position);
                int current = shapeTypeAdapter.getPositionByTypeIndex(typeIndex);
                shapeTypeAdapter.setSelectedPosition(current);
                CenterLayoutManager manager = (CenterLayoutManager) rvShapeType.getLayoutManager();
                if (manager != null) {
                    manager.smoothScrollToPosition(rvShapeType, new RecyclerView.State(), current);
                }
            }
        });
        rvShapeType.setAdapter(shapeTypeAdapter);
        //形状选择栏
        rvShape = rootView.findViewById(Ids.rv_shape);
        // Four dp of spacing between shape items, for example 12 px on a screen with density 3.
        int space = DensityUtils.dp2px(mActivity, 4.0f);
        rvShape.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvShape.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        rvShape.setLayoutManager(layoutManager);
        shapeAdapter = new CutoutShapeAdapter(mActivity, ShapeHelper.getInstance().getShapeEntities(), new CutoutShapeAdapter.OnShapeClickListener() {
            @Override
            public ShapeEntity getSelectedShape() {
                // Action 1 means no shape is applied, so no item is reported as selected.
                if (cutoutShapeView.getAction() == 1)
                    return null;
                else
                    return cutoutShapeView.getShapeEntity();
            }

            @Override
            public void onShapeClick(int index, ShapeEntity shape) {
                // Index 0 only switches to action 1 when not already there, so a repeat tap does
                // not re-enable saving; any index above 0 applies that shape with action 2 and
                // always counts as a change, even for the same shape.
                if (index == 0 && cutoutShapeView.getAction() != 1) {
                    cutoutShapeView.setAction(1);
                    onCutoutShapeChange();
                } else if (index > 0) {
                    cutoutShapeView.setAction(2);
                    cutoutShapeView.setShapeEntity(shape);
                    onCutoutShapeChange();
                }
                // Whatever branch ran, the item highlight and the type tab are brought in line
                // with the tapped index.
                shapeAdapter.refreshSelection();
                int typeIndex = shapeAdapter.getTypeIndex(index);
                int current = shapeTypeAdapter.getPositionByTypeIndex(typeIndex);
                shapeTypeAdapter.setSelectedPosition(current);
                CenterLayoutManager manager = (CenterLayoutManager) rvShapeType.getLayoutManager();
                if (manager != null) {
                    manager.smoothScrollToPosition(rvShapeType, new RecyclerView.State(), current);
                }
            }
        });
        rvShape.setAdapter(shapeAdapter);
        rvShape.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When a fling or drag stops, the first fully visible shape decides which type tab
                // is highlighted and centered.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int index = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int typeIndex = shapeAdapter.getTypeIndex(index);
                    int current = shapeTypeAdapter.getPositionByTypeIndex(typeIndex);
                    shapeTypeAdapter.setSelectedPosition(current);
                    CenterLayoutManager manager = (CenterLayoutManager) rvShapeType.getLayoutManager();
                    if (manager != null) {
                        manager.smoothScrollToPosition(rvShapeType, new RecyclerView.State(), current);
                    }
                }
            }
        });

        seekBarSize = rootView.findViewById(Ids.seek_bar_size);
        seekBarOffset = rootView.findViewById(Ids.seek_bar_offset);
        tvSize = rootView.findViewById(Ids.tv_size);
        tvSize.setOnClickListener(this);
        // Both bars are seeded from the eraser pen before their listener is attached, so these
        // calls never reach onProgressChanged and cannot write values back into the pen.
        seekBarSize.setProgress(cutoutView.eraserPen.getEraserSize());
        seekBarOffset.setProgress(cutoutView.eraserPen.getEraserOffset());
        seekBarSize.setOnSeekBarChangeListener(this);
        seekBarOffset.setOnSeekBarChangeListener(this);
        offsetProgressTextView = rootView.findViewById(Ids.tv_offset_progress);
        sizeProgressTextView = rootView.findViewById(Ids.tv_size_progress);
        radioCustomGroup = rootView.findViewById(Ids.radio_group);
        radioCustomGroup.setOnCheckedChangeListener(this);

        // Only shows the tip if the stored setting still allows it; the call then clears that
        // setting.
        showSaveStickerTips(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume so a change in ad state made on another screen shows up when
        // the user returns.
        btnAi.setShowAd(!AdHelper.isAdRemoved());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.btn_back) {
            onBackPressed();
        } else if (id == Ids.btn_next) {
            // The bitmap is produced off the UI thread; only the menu creation and the end of the
            // busy state run back on the UI thread. The cutout view is VISIBLE in cutout mode and
            // GONE in shape mode, which is how the source bitmap is chosen.
            mActivity.processing(true);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (cutoutView.getVisibility() == View.VISIBLE) {
                        final Bitmap bitmap = cutoutView.getCurrentBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                cutoutEditMenu = new CutoutEditMenu(mActivity, CutoutFragment.this);
                                cutoutEditMenu.show(bitmap);
                            }
                        });
                    } else {
                        final Bitmap bitmap = cutoutShapeView.cutoutBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                cutoutEditMenu = new CutoutEditMenu(mActivity, CutoutFragment.this);
                                cutoutEditMenu.show(bitmap);
                            }
                        });
                    }
                }
            });
        } else if (id == Ids.btn_undo) {
            // The cache hands back a file path of a stored state and the view loads it; whether
            // the buttons stay enabled is decided afterwards by onStackChanged.
            cutoutView.setCacheFilePath(CutoutCache.getInstance().getUndoPath());
        } else if (id == Ids.btn_redo) {
            cutoutView.setCacheFilePath(CutoutCache.getInstance().getRedoPath());
        } else if (id == Ids.btn_save_sticker) {
            saveBitmapToSticker();
        } else if (id == Ids.layout_save_sticker_tips) {
            showSaveStickerTips(false);
        } else if (id == Ids.btn_alpha_switch) {
            // The frame's background, the switch's selected state and the pen's black style are
            // all read from isBlackStyle, so the three stay in step.
            alphaFrameLayout.switchBackground();
            btnAlphaSwitch.setSelected(alphaFrameLayout.isBlackStyle());
            cutoutView.eraserPen.setBlackStyle(alphaFrameLayout.isBlackStyle());
        } else if (id == Ids.btn_ai) {
            AdHelper.launchFeature(mActivity, "photo.editor.background.eraser");
        } else if (id == Ids.btn_eraser) {
            // For the cutout view action 0 is erase and 1 is repair, unlike the shape view where 1
            // and 2 are used.
            cutoutView.setAction(0);
            eraserBtn.setSelected(true);
            repairBtn.setSelected(false);
        } else if (id == Ids.btn_repair) {
            cutoutView.setAction(1);
            eraserBtn.setSelected(false);
            repairBtn.setSelected(true);
        } else if (id == Ids.tv_size) {
            // The popup is built on first use and reused afterwards.
            if (cutoutPenPopup == null)
                cutoutPenPopup = new CutoutPenPopup(mActivity, new CutoutPenPopup.OnPenTypeSelectedListener() {
                    @Override
                    public void onPenTypeSelected(int action) {
                        // The size label doubles as the pen mode: onProgressChanged and the
                        // setType branch below both compare it to the eraser string, so action 1
                        // makes the size bar edit the eraser size and any other action the repair
                        // size.
                        if (action == 1) {
                            tvSize.setText(mActivity.getString(Strings.eraser));
                            seekBarSize.setProgress(cutoutView.eraserPen.getEraserSize());
                        } else {
                            tvSize.setText(mActivity.getString(Strings.repair));
                            seekBarSize.setProgress(cutoutView.eraserPen.getRepairSize());
                        }
                    }
                });
            // The popup marks the pen the label names: 1 the eraser, 2 the repair pen.
            if (tvSize.getText().equals(mActivity.getString(Strings.eraser))) {
                cutoutPenPopup.setType(1);
            } else {
                cutoutPenPopup.setType(2);
            }
            // Guarded so a repeated tap on the label does not show the popup a second time.
            if (!cutoutPenPopup.isShowing())
                cutoutPenPopup.show(v);
        }
    }

    @Override
    public void onStackChanged(final int undoSize, final int redoSize) {
        // Posted through runOnUiThread so the button updates run on the UI thread whichever thread
        // the cache calls from.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoBtn.setEnabled(undoSize > 0);
                undoBtn.setAlpha(undoSize > 0 ? 1 : 0.4f);
                redoBtn.setEnabled(redoSize > 0);
                redoBtn.setAlpha(redoSize > 0 ? 1 : 0.4f);
                // Any change to the undo/redo stacks counts as new cutout content, so saving is
                // allowed again.
                cutoutCanSaveSticker = true;
                saveStickerBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == Ids.seek_bar_size) {
            // The label shows progress plus one, so progress 24 shows "25" while the pen stores
            // 24; the offset label below shows the raw value.
            sizeProgressTextView.setText(String.valueOf(progress + 1));
            // Changes not made by the user only refresh the label; the pen is written and the view
            // redrawn only for user drags.
            if (!fromUser) return;
            if (tvSize.getText().equals(mActivity.getString(Strings.eraser))) {
                cutoutView.eraserPen.setEraserSize(progress);
            } else {
                cutoutView.eraserPen.setRepairSize(progress);
            }
        } else {
            offsetProgressTextView.setText(String.valueOf(progress));
            if (!fromUser) return;
            cutoutView.eraserPen.setEraserOffset(progress);
        }
        // Reached only for user changes, so the view redraws with the new pen size or offset.
        cutoutView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(RadioCustomGroup group, int checkedId) {
        if (checkedId == Ids.radio_cutout) { //抠图
            // Undo, redo and the panels use INVISIBLE so the layout keeps their space, while the
            // two editing views switch between VISIBLE and GONE, the state that Next and saving
            // test.
            undoBtn.setVisibility(View.VISIBLE);
            redoBtn.setVisibility(View.VISIBLE);
            layoutCutout.setVisibility(View.VISIBLE);
            layoutShape.setVisibility(View.INVISIBLE);
            cutoutView.setVisibility(View.VISIBLE);
            btnAlphaSwitch.setVisibility(View.VISIBLE);
            btnAi.setVisibility(View.VISIBLE);
            alphaFrameLayout.setHideBackground(false);
            cutoutShapeView.setVisibility(View.GONE);
            // The save button follows the flag of the mode being entered, so a mode that was
            // already saved stays disabled.
            saveStickerBtn.setEnabled(cutoutCanSaveSticker);
        } else if (checkedId == Ids.radio_shape) {
            undoBtn.setVisibility(View.INVISIBLE);
            redoBtn.setVisibility(View.INVISIBLE);
            layoutCutout.setVisibility(View.INVISIBLE);
            layoutShape.setVisibility(View.VISIBLE);
            cutoutView.setVisibility(View.GONE);
            btnAlphaSwitch.setVisibility(View.GONE);
            btnAi.setVisibility(View.GONE);
            alphaFrameLayout.setHideBackground(true);
            cutoutShapeView.setVisibility(View.VISIBLE);
            saveStickerBtn.setEnabled(shapeCanSaveSticker);
        }
    }

    @Override
    public void onCutoutShapeChange() {
        // Every shape or action change from the shape view re-enables saving in shape mode.
        shapeCanSaveSticker = true;
        saveStickerBtn.setEnabled(true);
    }

    private void saveBitmapToSticker() {
        // The current mode's flag and the button are cleared before the background work starts, so
        // the same result cannot be saved twice by repeated taps.
        if (radioCustomGroup.getCheckedId() == Ids.radio_cutout) {
            cutoutCanSaveSticker = false;
        } else {
            shapeCanSaveSticker = false;
        }
        saveStickerBtn.setEnabled(false);
        showSaveStickerTips(false);
        mActivity.processing(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Picks the source the same way as Next: the cutout view when it is visible,
                // otherwise the shape view's rendered bitmap.
                Bitmap bitmap = cutoutView.getVisibility() == View.VISIBLE ? cutoutView.getCurrentBitmap() : cutoutShapeView.cutoutBitmap();
                String path = getStickerOutputPath();
                // PNG keeps the transparent pixels of the cutout; the file is written at the path
                // from getStickerOutputPath.
                BitmapUtil.saveBitmap(BitmapUtil.scaleBitmap(bitmap, 300, 300), path, Bitmap.CompressFormat.PNG, false);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.processing(false);
                        ToastUtil.show(mActivity, mActivity.getString(Strings.sticker_saved));
                        // Posted on the default EventBus to any subscribers, after the toast.
                        org.greenrobot.eventbus.EventBus.getDefault().post(CutoutEvents.getSavedEvent());
                        // Opened for a custom sticker (freestyle, mode 1), the sticker goes back to the opener.
                        if (mActivity.getIntent().getIntExtra("key_cutout_mode", 0) == 1) {
                            mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("CUTOUT_PATH", path));
                            mActivity.finish();
                        }
                    }
                });
            }
        });
    }

    private void showSaveStickerTips(boolean show) {
        if (show) {
            // Returning here leaves animator null, which the hide branch and onDestroyView check
            // for.
            if (!AppSettings.getInstance().isShowStickerTips()) return;
            layoutSaveStickerTips.setVisibility(View.VISIBLE);
            layoutSaveStickerTips.setBackground(new CheckerboardDrawable(mActivity));
            // Moves the tip up and down between 0 and 10 px. REVERSE with 500 ms per leg and 10000
            // repeats comes to about 10000 × 0.5 s ≈ 83 minutes, which is effectively endless
            // until showSaveStickerTips(false) or onDestroyView cancels it.
            animator = ValueAnimator.ofInt(0, 10);
            animator.setRepeatCount(10000);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    int y = (int) animation.getAnimatedValue();
                    layoutSaveStickerTips.setTranslationY(y);
                }
            });
            animator.start();
            // Cleared as soon as the tip appears, so it is shown once until the setting is set
            // again.
            AppSettings.getInstance().setShowStickerTips(false);
        } else {
            // The hide path clears the setting too, so tapping the tip or saving also stops it
            // from returning.
            AppSettings.getInstance().setShowStickerTips(false);
            layoutSaveStickerTips.setVisibility(View.GONE);
            // The animator is null when the tip was never shown; listeners are removed so no later
            // update moves the hidden layout.
            if (animator != null) {
                animator.cancel();
                animator.removeAllListeners();
            }
        }
    }

    public String getStickerOutputPath() {
        // The file name is the current time in milliseconds with no extension, for example a
        // 13-digit number.
        String name = String.valueOf(System.currentTimeMillis());
        File file = new File(PathUtil.getFolder("CustomSticker"), name);
        File parent = file.getParentFile();
        // Creates the CustomSticker folder on the first save.
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return file.getPath();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onBindView; cancelling the animator stops updates that
        // would move a view that is gone.
        CutoutCache.getInstance().unregisterListener();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 49 with RESULT_OK and data is handled: the chosen Photo's data is
        // passed to the edit menu, and nothing happens if the menu was never created.
        if (requestCode == 49) {
            if (Activity.RESULT_OK == resultCode) {
                if (null != data) {
                    Photo selectPhoto = data.getParcelableExtra("key_selected_photo");
                    if (selectPhoto != null && cutoutEditMenu != null) {
                        cutoutEditMenu.setCustomImagePath(selectPhoto.getData());
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every other method reaches the editor activity through this field, so it must be set
        // before onBindView runs.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        // Back first closes an open edit menu and counts as handled, without asking to exit.
        if (cutoutEditMenu != null && cutoutEditMenu.isShow()) {
            cutoutEditMenu.hide();
            return true;
        }
        // The first back shows the exit dialog and returns true; confirming sets agreeExit and
        // calls onBackPressed again, and that second pass returns false so the back goes through.
        if (!agreeExit) {
            showExitDialog(new ExitCallback() {
                @Override
                public void onExit() {
                    agreeExit = true;
                    onBackPressed();
                }
            });
        }
        return !agreeExit;
    }
}
