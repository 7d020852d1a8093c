/*
 * Shows frames in a vertical grid of half-screen-wide tiles and reports the chosen one to the
 * FrameSelector given to the constructor. Each FrameVerticalHolder loads a preview image. For
 * frames that FrameBeanHelper reports as not free, it also follows a download through
 * DownloadManager states, DownloadObserver events and a DownloadProgressView. A click on such a
 * frame starts the download, is ignored, or unzips and selects, depending on the state. A download
 * that ends with status 0 is unzipped in the background and then selected on the main thread. All
 * holders share the adapter's download dialog and its selection foreground.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.MainHandler;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;

import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringRes;

import frame.FrameBeanHelper;
import compat.ResourceCompat;
import download.DownloadConfig;
import download.DownloadManager;
import download.DownloadRegistry;
import downloader.DownloadListener;
import downloader.DownloadObserver;
import image.ImageLoader;
import util.FileUtil;
import util.ZipUtil;

import java.util.List;

public class FrameVerticalAdapter extends BaseAdapter {
    /**
     * Set by setItems and used as-is; null counts as empty, since getItemCount returns 0 for it.
     */
    private List<FrameBean.Frame> items;
    private final FrameSelector listener;
    /**
     * Created only by a click that starts a download while AccountManager.enabled is set. It is
     * shared by every holder, so download events go to whichever dialog was created last, and only
     * while it is visible.
     */
    private DialogFrameDownload downloadDialog;
    /**
     * One drawable, set as the foreground of whichever holder shows the frame equal to
     * listener.getFrame(); every other holder gets null.
     */
    private final Drawable selectedForeground;

    public FrameVerticalAdapter(AppCompatActivity activity, FrameSelector listener) {
        super(activity);
        this.listener = listener;
        selectedForeground = ResourceCompat.getDrawable(activity, DrawableIds.frameSelected);
    }

    @Override
    public int getLayoutId(int viewType) {
        return IdTableFirst.frameVerticalItem;
    }

    @Override
    public BaseViewHolder onCreateHolder(View itemView, int viewType) {
        return new FrameVerticalHolder(itemView, activity);
    }

    /**
     * Hands the frame at this position to the holder, which keeps it for clicks and download
     * callbacks.
     */
    public void bindItem(BaseViewHolder holder, int position) {
        holder.bind(position, items.get(position));
    }

    /**
     * Keeps the caller's list by reference and redraws every item; later changes to that list show
     * only after another notify.
     */
    public void setItems(List<FrameBean.Frame> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a FrameVerticalHolder, so the cast to
        // BaseViewHolder holds.
        bindItem((BaseViewHolder) holder, position);
    }

    public class FrameVerticalHolder extends BaseViewHolder {

        private ImageView thumbView;
        private DownloadProgressView progressView;
        /**
         * The frame bound last. It changes when the holder is recycled, which is why the download
         * callbacks compare URLs against it.
         */
        private FrameBean.Frame frame;

        public FrameVerticalHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            thumbView = itemView.findViewById(ResourceIds.frameImage);
            progressView = itemView.findViewById(ResourceIds.downloadProgress);
            itemView.setOnClickListener(clickListener);
        }

        @Override
        public void bind(int position, Object item) {
            frame = (FrameBean.Frame) item;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
            // Item width is half of the screen width minus 32dp; the height keeps the frame's aspect ratio.
            float ratio = ((float) frame.getWidth()) / frame.getHeight();
            // For a 1080px screen at density 3, 32dp is 96px, so w = (1080 - 96) / 2 = 492. A
            // 600x900 frame gives a ratio of 0.667 and h = 738.
            int w = (ScreenUtil.getScreenWidth(mActivity) - DensityUtils.dp2px(mActivity, 32.0F)) / 2;
            int h = (int) (w / ratio);
            layoutParams.width = w;
            layoutParams.height = h;
            thumbView.setLayoutParams(layoutParams);
            // The preview comes from DownloadConfig.BASE_URL joined with the frame's preview path,
            // so it shows whether or not the frame itself is downloaded.
            ImageLoader.loadImage(mActivity, DownloadConfig.BASE_URL + frame.getPreview(), thumbView, 8);
            // A frame that is not free, is in state 3 and has no unzip folder is unzipped here,
            // synchronously, before the item is refreshed.
            if (!FrameBeanHelper.isFree(frame) && DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()) == 3
                    && !FileUtil.exists(frame.getUnzipPath())) {
                ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
            }
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            if (!FrameBeanHelper.isFree(frame)) {
                int status = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                progressView.setState(status);
                // Registers this holder's listener for the frame's download URL on each refresh,
                // so events for that URL reach this view.
                DownloadObserver.addListener(frame.getDownloadPath(), downloadListener);
                // The progress view is hidden only in state 3.
                progressView.setVisibility(status == 3 ? View.GONE : View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
            // Uses equals, so any frame matching listener.getFrame() is highlighted; a null
            // selection highlights no item.
            itemView.setForeground(frame.equals(listener.getFrame()) ? selectedForeground : null);
        }

        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free frames, and a null frame, skip the download checks and go straight to
                // listener.setFrame.
                if (frame != null && !FrameBeanHelper.isFree(frame)) {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    // In states 1 and 2 a click starts nothing and selects nothing.
                    if (state == 2 || state == 1) {
                        return;
                    }
                    // State 0 starts a download after a network check. The view is set to state 1
                    // at once, before any onDownloadStart arrives, and the frame is selected only
                    // after the unzip that follows onDownloadEnd.
                    if (state == 0) {
                        if (!NetworkUtil.isConnected(mActivity)) {
                            ToastUtil.show(mActivity, StringRes.noNetwork, 500);
                            return;
                        }
                        progressView.setState(1);
                        DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, downloadListener);
                        if (AccountManager.enabled) {
                            downloadDialog = DialogFrameDownload.create(frame);
                            downloadDialog.show(mActivity.getSupportFragmentManager(), downloadDialog.getTag());
                        }
                        return;
                    }
                    // Any other state needs the archive unzipped; if ensureUnzipped returns false,
                    // the frame stays unselected.
                    if (!ZipUtil.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                        return;
                    }
                }
                listener.setFrame(frame);
            }
        };

        /**
         * Each callback acts only when its URL equals the download path of the frame bound now,
         * because the holder may have been rebound to another frame while the download ran.
         */
        private final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url) {
                if (frame != null && frame.getDownloadPath().equals(url)) {
                    progressView.setState(2);
                    progressView.setProgress(0);
                    if (downloadDialog != null && downloadDialog.isVisible()) {
                        downloadDialog.onDownloadStart(url);
                    }
                }
            }

            @Override
            public void onDownloadProgress(String url, long downloadSize, long totalSize) {
                if (frame != null && frame.getDownloadPath().equals(url)) {
                    progressView.setState(2);
                    // The fraction of bytes received; for example, 512 of 2048 gives 0.25.
                    progressView.setProgress(((float) downloadSize) / totalSize);
                    if (downloadDialog != null && downloadDialog.isVisible()) {
                        downloadDialog.onDownloadProgress(url, downloadSize, totalSize);
                    }
                }
            }

            @Override
            public void onDownloadEnd(String url, int status) {
                if (frame != null && frame.getDownloadPath().equals(url)) {
                    // Status 2 resets the view to state 0 and shows DownloadManager's error.
                    // Status 0 sets state 3 and unzips. Any other status only resets the view to
                    // state 0.
                    if (status == 2) {
                        progressView.setState(0);
                        DownloadManager.showDownloadError(mActivity);
                    } else if (status == 0) {
                        progressView.setState(3);
                        // The downloaded frame, whatever the holder shows by the end of the unzip.
                        final FrameBean.Frame downloaded = frame;
                        ZipUtil.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), new ZipUtil.UnzipCallback() {
                            @Override
                            public void onComplete() {
                                // The frame is selected only if the URL is still in DownloadRegistry.
                                // The call is posted so setFrame runs on the main thread whatever
                                // thread reports the unzip.
                                if (DownloadRegistry.getInstance().isDownloading(url)) {
                                    MainHandler.get().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.setFrame(downloaded);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        progressView.setState(0);
                    }
                    // The dialog hears of the end after the holder's own handling, whatever the
                    // status.
                    if (downloadDialog != null && downloadDialog.isVisible()) {
                        downloadDialog.onDownloadEnd(url, status);
                    }
                }
            }
        };
    }
}
