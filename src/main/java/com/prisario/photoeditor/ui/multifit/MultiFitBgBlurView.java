/*
 * Runs the blur-background panel, a horizontal list whose first row opens a photo picker and whose
 * second row removes the blur picture. The remaining rows are pictures supplied by the activity;
 * picking one loads it as a blurred bitmap into the shared MultiFitConfigure, and the activity
 * then redraws its background. A seek bar that lives in the activity layout, not in this panel,
 * sets the blur level in the same config. attach snapshots the background params, and
 * onBackPressed restores them unless the accept button cleared needReset first. On leaving, the
 * panel records the blur picture path for getLastBgImagePath.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import configure.MultiFitConfigure;
import decoration.SpaceItemDecoration;
import image.ImageLoader;
import panel.PanelHost;
import res.R;

import java.util.ArrayList;
import java.util.List;

public class MultiFitBgBlurView implements View.OnClickListener, PanelHost, OnSeekBarChangeListener {

    private MultiFitActivity mActivity;
    private View mBgBlurLayout;
    private CustomSeekBar blurSeekBar;
    private BgBlurAdapter bgBlurAdapter;

    private MultiFitConfigure multiFitConfigure;
    private MultiFitBgView multiFitBgView;

    /**
     * True while the panel is open with edits not yet accepted; attach sets it and only the accept
     * button clears it.
     */
    private boolean needReset;
    /**
     * Snapshot of the background params taken in attach, written back by onBackPressed while
     * needReset is still true.
     */
    private BgParams resetBgParams;

    /**
     * Set on each onBackPressed to the config's blur picture path, or to null when the config has
     * no blur picture.
     */
    private String lastBgImagePath;

    public MultiFitBgBlurView(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView) {
        this.mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;
        mBgBlurLayout = activity.getLayoutInflater().inflate(R.layout.layout_bg_blur, null);
        // Returning true consumes every touch on the panel, so touches do not fall through to
        // views beneath it.
        mBgBlurLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBgBlurLayout.findViewById(R.id.iv_back).setOnClickListener(this);
        mBgBlurLayout.findViewById(R.id.iv_accept).setOnClickListener(this);
        RecyclerView rvBgBlur = mBgBlurLayout.findViewById(R.id.rv_bg_blur);
        rvBgBlur.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        int space = DensityUtils.dp2px(activity, 4f);
        rvBgBlur.addItemDecoration(new SpaceItemDecoration(space, true, false));
        bgBlurAdapter = new BgBlurAdapter();
        rvBgBlur.setAdapter(bgBlurAdapter);

        // The seek bar is looked up in the activity's layout rather than in mBgBlurLayout, so it
        // sits outside the panel and is shown or hidden only through showSeekbar.
        blurSeekBar = activity.findViewById(R.id.custom_seek_bar_blur);
        blurSeekBar.setOnSeekBarChangeListener(this);
    }

    public void attach(PanelContainer panelContainer) {
        panelContainer.showPanel(this, mBgBlurLayout);
        // The snapshot is taken on every open and before any edit, so back restores the state this
        // visit started with.
        resetBgParams = multiFitConfigure.getBgParams();
        needReset = true;
        // Rebuilds the list from the activity each time the panel opens.
        bgBlurAdapter.reloadBackgrounds();
        showSeekbar(true);
    }

    public String getLastBgImagePath() {
        return lastBgImagePath;
    }

    @Override
    public void onBackPressed() {
        // needReset is still true unless accept was pressed, so a plain back restores the snapshot
        // and redraws.
        if (needReset) {
            multiFitConfigure.setBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
        showSeekbar(false);
        // Computed after any restore, so it reflects the params the panel leaves behind.
        lastBgImagePath = multiFitConfigure.hasBlurImage() ? multiFitConfigure.getBlurImagePath() : null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_accept) {
            needReset = false;
            // setSelectedIndex(-3) runs when the config has no blur picture, or when its non-empty
            // blur path is one of the listed pictures; otherwise MultiFitBgView's selection is
            // left as it was.
            if (!multiFitConfigure.hasBlurImage() || (!TextUtils.isEmpty(multiFitConfigure.getBlurImagePath()) && bgBlurAdapter.getItems().contains(multiFitConfigure.getBlurImagePath()))) {
                multiFitBgView.setSelectedIndex(-3);
            }
            // needReset is already false, so if this reaches this panel's onBackPressed the
            // accepted params are kept instead of the snapshot.
            mActivity.onBackPressed();
        } else if (id == R.id.iv_back) {
            mActivity.onBackPressed();
        }
    }

    /**
     * Handles a path chosen in the photo picker. The blurred bitmap loads asynchronously, and only
     * when it is ready are the path, the bitmap and the seek bar's level written to the config.
     * The background is then redrawn, the list reloaded and the seek bar shown.
     */
    public void onImageBlurPickBack(String path) {
        ImageLoader.loadBlurBitmap(mActivity, path, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                multiFitConfigure.setBlurImagePath(path);
                multiFitConfigure.setBlurBitmap(resource);
                // Taking the level from the seek bar keeps the current slider value instead of
                // resetting it when the picture changes.
                multiFitConfigure.setBlurLevel(blurSeekBar.getProgress());
                mActivity.refreshBackground();
                bgBlurAdapter.reloadBackgrounds();
                showSeekbar(true);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the config, so the setProgress call in showSeekbar does not feed
        // back into it.
        if (fromUser) {
            // The level is written and the background redrawn when there is no blur picture. With
            // a blur picture, that happens only when the background is a Bitmap, the blur path is
            // non-empty and the progress differs from the stored level. For example, with a stored
            // level of 10, dragging back to 10 causes no redraw.
            if (!multiFitConfigure.hasBlurImage() || (multiFitConfigure.getBackground() instanceof Bitmap && !TextUtils.isEmpty(multiFitConfigure.getBlurImagePath()) && multiFitConfigure.getBlurLevel() != progress)) {
                multiFitConfigure.setBlurLevel(progress);
                mActivity.refreshBackground();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Public entry point for rebuilding the list from the activity's current pictures without
     * reopening the panel.
     */
    public void setData() {
        bgBlurAdapter.reloadBackgrounds();
    }

    public void showSeekbar(boolean show) {
        // The progress is set before the visibility so the bar never appears with a stale level;
        // fromUser is false here, so onProgressChanged ignores it.
        blurSeekBar.setProgress(multiFitConfigure.getBlurLevel());
        blurSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public class BgBlurHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Null for the two fixed rows at positions 0 and 1, and a picture path for every other
         * row.
         */
        private String imagePath;

        AppCompatImageView mImageIcon;
        AppCompatImageView mProgressIcon;

        public BgBlurHolder(View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(R.id.iv_image_icon);
            mProgressIcon = itemView.findViewById(R.id.iv_progress_selected);
            itemView.setOnClickListener(this);
        }

        /**
         * Every branch sets padding, scale type and background, because holders are recycled
         * between the fixed icon rows and the picture rows.
         */
        public void bind(String imagePath) {
            this.imagePath = imagePath;
            // The row type is decided by the position the holder is bound at, not by whether
            // imagePath is null.
            int position = getAdapterPosition();
            if (position == 0) {
                int iconPadding = DensityUtils.dp2px(mActivity, 13f);
                mImageIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(mActivity.getResources().getColor(R.color.black_80));
                ImageLoader.clear(mActivity, mImageIcon);
                mImageIcon.setImageResource(R.drawable.selector_blur_pick);
            } else if (position == 1) {
                int iconPadding = DensityUtils.dp2px(mActivity, 13f);
                mImageIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(mActivity.getResources().getColor(R.color.black_80));
                ImageLoader.clear(mActivity, mImageIcon);
                mImageIcon.setImageResource(R.drawable.selector_blur_none);
            } else {
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageIcon.setBackground(null);
                ImageLoader.loadImage(mActivity, this.imagePath, mImageIcon);
            }
            refreshState(position);
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so a holder that was re-bound to another row acts on its current
            // position.
            int position = getAdapterPosition();
            if (position == 0) {
                // Opens the photo picker for a single image; the result comes back under the
                // REQUEST_BLUR_PICK request code.
                PhotoSelectActivity.openActivity(mActivity, MultiFitBgView.REQUEST_BLUR_PICK, new PhotoSelectCallback(), new PhotoSelectParams().setImageSize(1).setEditType(6));
            } else if (position == 1) {
                // The seek bar level is still written, so the plain background uses the current
                // slider value.
                multiFitConfigure.clearBlurImage();
                multiFitConfigure.setBlurLevel(blurSeekBar.getProgress());
                mActivity.refreshBackground();
                bgBlurAdapter.notifyCheckChanged();
                showSeekbar(true);
            } else {
                // Tapping the row already in use skips the reload and only brings the seek bar
                // back.
                if (imagePath.equals(multiFitConfigure.getBlurImagePath())) {
                    showSeekbar(true);
                    return;
                }
                // The choice is applied only in onResourceReady; until then the config and the
                // checkmarks still show the previous picture.
                ImageLoader.loadBlurBitmap(mActivity, imagePath, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        multiFitConfigure.setBlurImagePath(imagePath);
                        multiFitConfigure.setBlurBitmap(resource);
                        multiFitConfigure.setBlurLevel(blurSeekBar.getProgress());
                        mActivity.refreshBackground();
                        // Only the checkmarks change here, so a payload update is used instead of
                        // reloading the list.
                        bgBlurAdapter.notifyCheckChanged();
                        showSeekbar(true);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        }

        /**
         * Row 0 never shows a check, and row 1 is checked when the config has no blur picture. A
         * picture row is checked when its path equals the config's blur path.
         */
        public void refreshState(int position) {
            if (position == 0) {
                mProgressIcon.setVisibility(View.GONE);
            } else if (position == 1) {
                mProgressIcon.setVisibility(multiFitConfigure.hasBlurImage() ? View.GONE : View.VISIBLE);
            } else {
                mProgressIcon.setVisibility(imagePath.equals(multiFitConfigure.getBlurImagePath()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    public class BgBlurAdapter extends RecyclerView.Adapter<BgBlurHolder> {

        /**
         * Holds only the picture paths; the two fixed rows are not stored, so an item's index is
         * its adapter position minus 2.
         */
        public List<String> items = new ArrayList<>();

        /**
         * The "check" payload makes RecyclerView rebind the existing holders in place. No
         * payload-aware onBindViewHolder is overridden here, so the full bind runs for each row.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        public List<String> getItems() {
            return items;
        }

        @Override
        public void onBindViewHolder(BgBlurHolder holder, int position) {
            // the first two items are the pick and default entries, pictures follow
            holder.bind(position > 1 ? items.get(position - 2) : null);
        }

        @Override
        public BgBlurHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BgBlurHolder(mActivity.getLayoutInflater().inflate(R.layout.layout_bg_blur_item, parent, false));
        }

        /**
         * Replaces the whole list and refreshes every row, including the two fixed ones.
         */
        public void reloadBackgrounds() {
            items.clear();
            items.addAll(mActivity.getBackgroundBlurPictures());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Adds the two fixed rows. For example, 3 pictures give a count of 5, and position 4
            // binds items.get(2).
            return items != null ? items.size() + 2 : 2;
        }
    }
}
