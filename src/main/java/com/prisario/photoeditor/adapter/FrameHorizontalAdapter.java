/*
 * Shows the frames of one category as a horizontal strip of thumbnails, optionally led by an empty
 * "no frame" item, and hands the tapped frame to a FrameSelector, which also holds the current
 * selection used to draw the border. Tapping a frame that is not free goes through DownloadManager
 * and ZipUtil first: a download is started, and the frame is selected only once its archive has
 * been extracted. Each holder registers its DownloadListener with DownloadObserver in refresh.
 * Every callback checks that the URL still matches the holder's frame, because holders are
 * recycled across frames. The download dialog reference lives on the adapter, so all holders share
 * it.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringRes;
import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.CollectionUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.MainHandler;
import com.lb.library.ToastUtil;
import com.prisario.photoeditor.manager.AccountManager;
import download.DownloadConfig;
import download.DownloadManager;
import download.DownloadRegistry;
import frame.FrameBeanHelper;
import util.FileUtil;
import util.ZipUtil;
import downloader.DownloadListener;
import downloader.DownloadObserver;
import image.ImageLoader;

import java.util.List;

public class FrameHorizontalAdapter extends BaseAdapter {

    private final FrameSelector listener;
    /**
     * Replaced as a whole by setFrames; with a placeholder, the list index is the adapter position
     * minus one.
     */
    private List frames;

    /**
     * Created for each download started while AccountManager.enabled is set, so a later download
     * replaces the reference; callbacks forward to it only while it is visible.
     */
    private DialogFrameDownload downloadDialog;
    private boolean hasPlaceholder;
    private final Drawable borderDrawable;

    @Override
    public int getLayoutId(int viewType) {
        return IdTableFirst.layoutFrameItem;
    }

    public class FrameHorizontalHolder extends BaseViewHolder {

        /**
         * Null for the placeholder item; the click listener and every download callback test it
         * before use.
         */
        private FrameBean.Frame frame;
        private ImageView thumb;
        private DownloadProgressView progressView;
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder and free frames skip the download checks and go straight to the
                // selector, so tapping the placeholder selects null.
                if (frame != null && !FrameBeanHelper.isFree(frame)) {
                    int downloadState = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    // Download states 1 and 2 ignore the tap. State 0 starts a download when
                    // online, or shows the no-network toast, and returns without selecting. Any
                    // other state goes on to extraction and then selection.
                    if (downloadState == 2 || downloadState == 1) {
                        return;
                    } else if (downloadState == 0) {
                        if (NetworkUtil.isConnected(activity)) {
                            // The progress view is set to 1 before the download call so the card
                            // reacts at once; onDownloadStart then moves it to 2.
                            progressView.setState(1);
                            DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, downloadListener);
                            if (AccountManager.enabled) {
                                downloadDialog = DialogFrameDownload.create(frame);
                                downloadDialog.show(activity.getSupportFragmentManager(), downloadDialog.getTag());
                            }
                        } else {
                            ToastUtil.show(activity, StringRes.stringNoNetwork, 500);
                        }
                        return;
                    }
                    // 已下载但未解压的情况下
                    if (!ZipUtil.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                        return;
                    }
                }
                listener.setFrame(frame);
            }
        };


        private final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(final String url) {
                // Callbacks are filtered by URL because this listener stays registered with
                // DownloadObserver after the holder is rebound to another frame.
                if (frame != null && frame.getDownloadPath().equals(url)) {
                    progressView.setState(2);
                    progressView.setProgress(0F);
                    if (downloadDialog != null && downloadDialog.isVisible()) {
                        downloadDialog.onDownloadStart(url);
                    }
                }
            }

            @Override
            public void onDownloadProgress(final String url, long downloadCount, long totalCount) {
                if (frame != null && frame.getDownloadPath().equals(url)) {
                    progressView.setState(2);
                    // The progress is the fraction downloaded: 512 of 2048 gives 0.25.
                    progressView.setProgress((float) downloadCount / totalCount);
                    if (downloadDialog != null && downloadDialog.isVisible()) {
                        downloadDialog.onDownloadProgress(url, downloadCount, totalCount);
                    }
                }
            }

            @Override
            public void onDownloadEnd(final String url, int state) {
                if (frame != null && frame.getDownloadPath().equals(url)) {
                    // End state 2 resets the view and shows the download error. End state 0 sets
                    // the view to 3 while the archive is extracted in the background. Any other
                    // end state just resets the view. The dialog hears about the end in every
                    // case.
                    if (state == 2) {
                        progressView.setState(0);
                        DownloadManager.showDownloadError(activity);
                    } else {
                        if (state == 0) {
                            progressView.setState(3);
                            ZipUtil.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), new ZipUtil.UnzipCallback() {
                                @Override
                                public void onComplete() {
                                    // After extraction the frame is selected only while the
                                    // registry still lists the URL as downloading. The selection
                                    // is posted to the main thread rather than made inside the
                                    // callback.
                                    if (DownloadRegistry.getInstance().isDownloading(url)) {
                                        MainHandler.get().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.setFrame(frame);
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            progressView.setState(0);
                        }
                    }
                    if (downloadDialog != null && downloadDialog.isVisible()) {
                        downloadDialog.onDownloadEnd(url, state);
                    }
                }
            }
        };

        public FrameHorizontalHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            thumb = itemView.findViewById(ResourceIds.frameThumb);
            progressView = itemView.findViewById(ResourceIds.frameDownloadProgress);
            itemView.setOnClickListener(clickListener);
        }

        @Override
        public void bind(int position, Object data) {
            this.frame = (FrameBean.Frame) data;
            if (frame == null) {
                // The placeholder is sized like a 3:4 portrait frame: height is the item width W,
                // and width is min(0.75W, 0.75W) = 0.75W, so 120 dp by 90 dp in the editor.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) thumb.getLayoutParams();
                params.height = computeItemWidth();
                params.width = (int) Math.min(params.height * 0.75f, computeItemWidth() * 0.75f);
                thumb.setLayoutParams(params);
                thumb.setBackgroundResource(DrawableIds.frameNoneBackground);
                thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(mActivity, thumb);
                thumb.setImageResource(DrawableIds.frameNoneIcon);
            } else {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) thumb.getLayoutParams();
                // Frames up to 3:4 fill the height W and take width W*r, capped at 0.75W; wider
                // frames take width 0.75W and height 0.75W/r. For 600x900, r is about 0.667,
                // giving W by 0.667W; for 1000x500, r is 2, giving 0.75W by 0.375W.
                float r = (float) frame.getWidth() / frame.getHeight();
                if (r <= 0.75f) {
                    layoutParams.height = computeItemWidth();
                    layoutParams.width = (int) Math.min(layoutParams.height * r, computeItemWidth() * 0.75f);
                } else {
                    layoutParams.width = (int) (computeItemWidth() * 0.75f);
                    layoutParams.height = (int) (layoutParams.width / r);
                }
                thumb.setLayoutParams(layoutParams);
                thumb.setBackground(null);
                thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadImage(activity, DownloadConfig.BASE_URL +frame.getPreview(), thumb, 8);
                // A frame that is not free, has state 3 and has no extracted folder is unzipped
                // here synchronously while binding.
                if (!FrameBeanHelper.isFree(frame)) {
                    int downloadState = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    if (downloadState == 3 && !FileUtil.exists(frame.getUnzipPath())) {
                        ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                    }
                }
            }
            // Ending with refresh sets the progress view and the border the same way on full binds
            // and on refresh-only updates.
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            if (frame == null) {
                progressView.setVisibility(View.GONE);
                // The placeholder shows the border when the selector holds no frame.
                itemView.setForeground(listener.getFrame() == null ? borderDrawable : null);
            } else {
                if (!FrameBeanHelper.isFree(frame)) {
                    int downloadState = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    progressView.setState(downloadState);
                    // Ties this holder's listener to the frame's URL so download events update
                    // this card.
                    DownloadObserver.addListener(frame.getDownloadPath(), downloadListener);
                    // The progress view is hidden only at state 3; every other state stays visible
                    // with that state applied.
                    progressView.setVisibility(downloadState == 3 ? View.GONE : View.VISIBLE);
                } else {
                    progressView.setVisibility(View.GONE);
                }
                // The comparison uses equals, so the border follows equality with the selector's
                // frame rather than identity.
                itemView.setForeground(frame.equals(listener.getFrame()) ? borderDrawable : null);
            }
        }
    }

    @Override
    public BaseViewHolder onCreateHolder(View view, int viewType) {
        return new FrameHorizontalHolder(view, activity);
    }


    public void bindHolder(BaseViewHolder holder, int position) {
        // with a placeholder, position 0 shows the empty item and frames start at 1
        holder.bind(position, hasPlaceholder ? (position == 0 ? null : frames.get(position - 1)) : frames.get(position));
    }

    public FrameHorizontalAdapter(AppCompatActivity activity, FrameSelector selectionListener) {
        super(activity);
        this.listener = selectionListener;
        this.borderDrawable = compat.ResourceCompat.getDrawable(activity, DrawableIds.frameBorder);
    }

    public void setFrames(List frames, boolean hasPlaceholder) {
        this.frames = frames;
        this.hasPlaceholder = hasPlaceholder;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Five frames with a placeholder give six items, and position 3 binds frames.get(2).
        return hasPlaceholder ? CollectionUtil.size(frames) + 1 : CollectionUtil.size(frames);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    private int computeItemWidth() {
        // Items are 120 dp inside a BaseEditorActivity and 152 dp elsewhere. This value W is the
        // thumbnail height for portrait frames, and 0.75W caps the width.
        return DensityUtils.dp2px(activity, activity instanceof BaseEditorActivity ? 120.0f : 152.0f);
    }
}
