/*
 * Shows downloadable frame previews as cards sized to each frame's aspect ratio, with a progress
 * overlay for frames that are not free. Each holder keeps the frame it last bound and registers
 * itself with DownloadObserver for that frame's download path. It ignores any callback whose URL
 * differs from that path, so only events for the bound frame change the card. A tap on a free or
 * ready frame opens photo selection for it, and a tap in state 0 starts the download. A finished
 * download is unzipped right away, and the callbacks are also forwarded to the download dialog
 * while it is visible.
 */
package com.prisario.collagemaker.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;

import download.DownloadConfig;
import download.DownloadManager;

import frame.FrameBeanHelper;

import util.FileUtil;
import util.ZipUtil;

import res.ResId;
import res.ResString;

import downloader.DownloadListener;
import downloader.DownloadObserver;

import image.ImageLoader;

public abstract class HomeFrameAdapter
        extends RecyclerView.Adapter<HomeFrameAdapter.HomeFrameHolder> {

    public static MainActivity getMainActivity(HomeFrameAdapter adapter) {
        throw null;
    }

    public static DialogFrameDownload getDownloadDialog(HomeFrameAdapter adapter) {
        throw null;
    }

    public class HomeFrameHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener,
            DownloadListener {
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        
        /**
         * Set on every bind and read by the click handler and all three download callbacks; it is
         * null until the first bind, which is why each callback checks it.
         */
        private FrameBean.Frame frame;
        
        public HomeFrameHolder(View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(ResId.iv_preview);
            downloadProgressView = itemView.findViewById(ResId.download_progress_view);
            itemView.setOnClickListener(this);
        }
        
        /**
         * Fits the preview into a box 120dp wide and 152dp tall, whose ratio is about 0.79. A
         * 600x900 frame (ratio 0.667) is pinned to 152dp high, giving a width of about 101dp. A
         * 1000x500 frame (ratio 2) is pinned to 120dp wide, giving a height of 60dp. A zero height
         * makes the float ratio infinite, so the else branch gives a height of 0.
         */
        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivPreview.getLayoutParams();
            float ratio = frame.getWidth() / (float) frame.getHeight();
            if (ratio <= DensityUtils.dp2px(getMainActivity(null), 120.0F) / (float) DensityUtils.dp2px(getMainActivity(null), 152.0F)) {
                params.height = DensityUtils.dp2px(getMainActivity(null), 152.0F);
                params.width = (int) Math.min(params.height * ratio, DensityUtils.dp2px(getMainActivity(null), 120.0F));
            } else {
                params.width = DensityUtils.dp2px(getMainActivity(null), 120.0F);
                params.height = (int) (params.width / ratio);
            }
            ivPreview.setLayoutParams(params);
            ImageLoader.loadImage(getMainActivity(null), DownloadConfig.BASE_URL + frame.getPreview(), ivPreview, 8);
            // A paid frame already in state 3 whose unzip folder does not exist is unzipped here,
            // before any tap.
            if (!FrameBeanHelper.isFree(frame) && DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()) == 3) {
                if (!FileUtil.exists(frame.getUnzipPath())) {
                    ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                }
            }
            refreshCheckState();
        }
    
        /**
         * Called on each bind. Free frames hide the overlay. For other frames the overlay gets the
         * current state, the holder is registered again for the path, and the overlay stays
         * visible in every state except 3.
         */
        public void refreshCheckState() {
            if (FrameBeanHelper.isFree(frame)) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                downloadProgressView.setState(state);
                DownloadObserver.addListener(frame.getDownloadPath(), this);
                downloadProgressView.setVisibility(state != 3 ? View.VISIBLE : View.GONE);
            }
        }
    
        @Override
        public void onClick(View v) {
            boolean isFree = FrameBeanHelper.isFree(frame);
            if (!isFree) {
                // Only state 0 starts a download; any other state except 1 and 2 falls through to
                // the unzip check and then to the photo picker.
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                // Already queued or downloading
                if (state == 2 || state == 1) return;
                if (state == 0) {
                    if (!NetworkUtil.isConnected(getMainActivity(null))) {
                        ToastUtil.show(getMainActivity(null), ResString.no_network, 500);
                        return;
                    }
                    // Sets state 1 at once, so the card changes before onDownloadStart arrives.
                    downloadProgressView.setState(1);
                    DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    return;
                }
                // If unzipping fails, the tap does nothing.
                if (!ZipUtil.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                    return;
                }
            }
            // Reached for free frames and for paid frames whose files are unzipped; the frame is
            // passed on inside PhotoSelectParams.
            AccountManager.openPhotoSelect(getMainActivity(null), 0, AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams().setEditType(-1).setImageSize(18).setFrame(frame));
        }
    
        @Override
        public void onDownloadStart(String downloadUrl) {
            if (frame != null && frame.getDownloadPath().equals(downloadUrl)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0.0F);
                if (getDownloadDialog(null) != null && getDownloadDialog(null).isVisible()) {
                    getDownloadDialog(null).onDownloadStart(downloadUrl);
                }
            }
        }
    
        @Override
        public void onDownloadProgress(String downloadUrl, long progress, long total) {
            if (frame != null && frame.getDownloadPath().equals(downloadUrl)) {
                downloadProgressView.setState(2);
                // Progress is shown as a fraction: 250 of 1000 gives 0.25. A total of 0 makes the
                // float division give NaN or infinity.
                downloadProgressView.setProgress(progress / (float) total);
                if (getDownloadDialog(null) != null && getDownloadDialog(null).isVisible()) {
                    getDownloadDialog(null).onDownloadProgress(downloadUrl, progress, total);
                }
            }
        }
    
        @Override
        public void onDownloadEnd(String downloadUrl, int status) {
            if (frame != null && frame.getDownloadPath().equals(downloadUrl)) {
                // Status 2 resets the card to state 0 and shows the download error, status 0 sets
                // state 3 and unzips the archive, and any other status only resets to state 0.
                if (status == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.showDownloadError(getMainActivity(null));
                } else if (status == 0) {
                    downloadProgressView.setState(3);
                    ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                } else {
                    downloadProgressView.setState(0);
                }
                if (getDownloadDialog(null) != null && getDownloadDialog(null).isVisible()) {
                    getDownloadDialog(null).onDownloadEnd(downloadUrl, status);
                }
            }
        }
    }
    
}
