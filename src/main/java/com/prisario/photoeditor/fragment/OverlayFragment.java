/*
 * Places a chosen photo as a bitmap sticker over the activity's current image. The overlay can be
 * cropped, cut out, filtered or made more transparent before it is merged back. The overlay is
 * always sticker 0 in the StickerView, and the cutout menu, filter menu, crop launch and opacity
 * bar all act on that sticker. The two menus are created on first use and are shown or hidden
 * through showCutoutMenu and showFilterMenu. Back closes an open menu before it leaves the
 * fragment. Done renders the merged image on an executor and passes it to the activity.
 */
package com.prisario.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.ui.editor.overlay.CutoutMenu;
import com.prisario.photoeditor.ui.editor.overlay.FilterMenu;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.crop.CropConfig;
import com.welmerix.sticker.BitmapSticker;
import com.welmerix.sticker.StickerView;
import com.welmerix.sticker.StickerViewListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.lb.library.CollectionUtil;

import com.bumptech.glide.request.transition.Transition;

import stickermodel.Sticker;

import helper.DocumentLauncherHelper;

import executor.TaskExecutor;

public class OverlayFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener, OnSeekBarChangeListener {
    private PhotoEditorActivity mActivity;
    private StickerView stickerView;
    private Bitmap currentBitmap;
    private FilterMenu filterMenu;
    private CutoutMenu cutoutMenu;
    private View layoutTitle;
    private CustomSeekBar seekBarOpacity;
    private TextView tvOpacitySize;
    private View layoutOpacity;

    /**
     * Glide decodes the photo to fit 640x640 without using the disk cache. The busy state stays on
     * until either callback ends it, and a failed load closes the fragment.
     */
    private void addPhoto(final Photo photo) {
        mActivity.processing(true);
        Glide.with(this).asBitmap().load(photo.getData()).diskCacheStrategy(DiskCacheStrategy.NONE).override(640, 640).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                BitmapSticker sticker = new BitmapSticker(mActivity, resource, photo.getData(), 0);
                stickerView.addSticker(sticker);
                mActivity.processing(false);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                mActivity.processing(false);
                onBackPressed();
            }
        });
    }

    /**
     * The Photo is stored under the key "photo", which onBindView reads back.
     */
    public static OverlayFragment create(Photo photo) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("photo", photo);
        OverlayFragment fragment = new OverlayFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * true commits the cutout and false restores the sticker. Nothing happens when no bitmap
     * sticker is current.
     */
    private void saveCutout(boolean keepcut) {
        BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
        if (bitmapSticker != null) {
            if (keepcut) {
                bitmapSticker.keepCutout();
            } else {
                bitmapSticker.restoreCutout();
            }
            stickerView.invalidate();
        }
    }

    /**
     * Showing the menu makes sticker 0 current, so callers must first check that the list is not
     * empty. The opacity bar is hidden while the menu is open.
     */
    private void showCutoutMenu(boolean show) {
        stickerView.setCutout(show);
        if (show) {
            stickerView.setCurrentSticker(stickerView.getStickers().get(0));
            layoutOpacity.setVisibility(View.GONE);
        } else {
            layoutOpacity.setVisibility(View.VISIBLE);
        }
        if (cutoutMenu == null) {
            cutoutMenu = new CutoutMenu(mActivity, getRootView(), stickerView);
        }
        cutoutMenu.show(show);
    }

    /**
     * alpha is passed to the menu only when it opens. Callers that close the menu pass 0, and that
     * value is never used.
     */
    private void showFilterMenu(boolean showFilter, int alpha) {
        if (showFilter) {
            stickerView.setCurrentSticker(stickerView.getStickers().get(0));
            layoutTitle.setVisibility(View.GONE);
            layoutOpacity.setVisibility(View.GONE);
        } else {
            layoutTitle.setVisibility(View.VISIBLE);
            layoutOpacity.setVisibility(View.VISIBLE);
        }
        if (filterMenu == null) {
            filterMenu = new FilterMenu(mActivity, getRootView(), stickerView);
        }
        if (showFilter) {
            filterMenu.open(alpha);
        }
        filterMenu.show(showFilter);
    }

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.overlayLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies a crop only for request 97 with an OK result, data, and a current bitmap
        // sticker. The path and config go onto the sticker, which refreshSticker then redraws.
        if (requestCode == 97 && Activity.RESULT_OK == resultCode && data != null && stickerView.getCurrentBitmapSticker() != null) {
            String cropPath = data.getStringExtra("key_crop_path");
            CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
            BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
            bitmapSticker.setCropPath(cropPath);
            bitmapSticker.setCropConfig(cropConfig);
            stickerView.refreshSticker(mActivity, bitmapSticker);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        if (cutoutMenu != null && cutoutMenu.isShow()) {
            saveCutout(true);
            showCutoutMenu(false);
            return true;
        }
        if (filterMenu != null && filterMenu.isShow()) {
            if (filterMenu.onBackPressed()) {
                return true;
            }
            showFilterMenu(false, 0);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (onBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);
        view.setOnTouchListener(this);
        currentBitmap = mActivity.getCurrentBitmap();
        final Photo photo = getArguments().getParcelable("photo");
        // Without a current image or a photo argument there is nothing to overlay, so the fragment
        // closes before any view is set up.
        if (currentBitmap == null || photo == null) {
            onBackPressed();
            return;
        }
        this.layoutTitle = view.findViewById(ResourceIds.layoutTitle);
        view.findViewById(ResourceIds.btnClose).setOnClickListener(this);
        view.findViewById(ResourceIds.btnDone).setOnClickListener(this);
        this.stickerView = view.findViewById(ResourceIds.stickerView);
        // Posted so that the image and the photo load only run after the view is attached. The
        // overlay is added after the base image is set.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                stickerView.setImageBitmap(currentBitmap);
                addPhoto(photo);
            }
        });

        stickerView.setStickerViewListener(new StickerViewListener() {
            @Override
            public void onStickerTouchUp(Sticker value) {
                if (cutoutMenu != null && cutoutMenu.isShow()) {
                    showCutoutMenu(false);
                }
                if (filterMenu != null && filterMenu.isShow()) {
                    showFilterMenu(false, 0);
                }
                onBackPressed();
            }

            @Override
            public void onStickerEmpty() {
                if (filterMenu != null && filterMenu.isShow()) {
                    filterMenu.onBackPressed();
                    showFilterMenu(false, 0);
                }
            }
        });
        this.layoutOpacity = view.findViewById(ResourceIds.layoutOpacity);
        this.seekBarOpacity = view.findViewById(ResourceIds.seekBarOpacity);
        this.seekBarOpacity.setOnSeekBarChangeListener(this);
        this.tvOpacitySize = view.findViewById(ResourceIds.tvOpacitySize);
        view.findViewById(ResourceIds.btnCrop).setOnClickListener(this);
        view.findViewById(ResourceIds.btnCutout).setOnClickListener(this);
        view.findViewById(ResourceIds.btnFilter).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // With the cutout menu open, close restores the sticker and done keeps the cut. Both then
        // fall through to the showCutoutMenu(false) call at the end, which every other path skips
        // with a return.
        if (id == ResourceIds.btnClose) {
            if (cutoutMenu != null && cutoutMenu.isShow()) {
                saveCutout(false);
            } else {
                onBackPressed();
                return;
            }
        } else {
            if (id == ResourceIds.btnDone) {
                if (cutoutMenu != null && cutoutMenu.isShow()) {
                    saveCutout(true);
                } else {
                    // Renders the merged image off the UI thread, then passes it to the activity
                    // and closes the fragment on the UI thread.
                    mActivity.processing(true);
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap saved = stickerView.createImageBitmap(false);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.processing(false);
                                    mActivity.onBitmapChanged(saved);
                                    onBackPressed();
                                }
                            });
                        }
                    });
                    return;
                }
            } else if (id == ResourceIds.btnCrop) {
                // The cast assumes sticker 0 is a BitmapSticker; there is none while the photo
                // loads or after it was deleted. 97 is checked in onActivityResult.
                BitmapSticker currentBitmapSticker = CollectionUtil.isEmpty(stickerView.getStickers())
                        ? null : (BitmapSticker) stickerView.getStickers().get(0);
                if (currentBitmapSticker != null) {
                    DocumentLauncherHelper.launch(this, 97, currentBitmapSticker.getPath(), currentBitmapSticker.getOriginalPath());
                }
                return;
            } else if (id == ResourceIds.btnCutout) {
                // Both menus work on sticker 0, so neither opens without it.
                if (!CollectionUtil.isEmpty(stickerView.getStickers())) {
                    showCutoutMenu(true);
                }
                return;
            } else if (id == ResourceIds.btnFilter) {
                if (!CollectionUtil.isEmpty(stickerView.getStickers())) {
                    showFilterMenu(true, 100);
                }
                return;
            }
        }
        showCutoutMenu(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!CollectionUtil.isEmpty(stickerView.getStickers())) {
            tvOpacitySize.setText(String.valueOf(progress));
            // Maps progress 0 to 100 onto alpha 0 to 255 and truncates. For example, 50 gives
            // 127.5, stored as 127.
            stickerView.getStickers().get(0).setAlpha((int) (255 * progress / 100.0f));
            stickerView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
