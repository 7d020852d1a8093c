/*
 * Shows a fixed list of frames, passed as a parcelable list in the arguments, in a two-column
 * staggered grid with 8dp spacing. Each FrameHolder sizes its preview to the frame's aspect ratio
 * and loads it. For frames that are not free, the holder also tracks the download through
 * DownloadManager and DownloadObserver. A tap either starts a download, which may show
 * DialogFrameDownload, ignores the tap while a download runs, or makes sure the archive is
 * unzipped and then passes the frame to ShopActivity.useFrame. Download callbacks update the
 * holder's progress view and are forwarded to the dialog while it is visible.
 */
package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;

import download.DownloadConfig;
import download.DownloadManager;

import frame.FrameBeanHelper;

import util.FileUtil;
import util.ZipUtil;

import decoration.SingleSpaceDecoration;

import downloader.DownloadListener;
import downloader.DownloadObserver;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringRes;

public class ShopFramePagerFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private List<FrameBean.Frame> frames;
    private FrameAdapter frameAdapter;
    /**
     * Argument key shared by create and onBindView.
     */
    private static final String KEY_FRAME = "key_frame";
    /**
     * One dialog for the whole fragment: the last tap that started a download replaces it, and
     * every holder whose path matches forwards its callbacks to it.
     */
    private DialogFrameDownload dialogDownload;

    public static ShopFramePagerFragment create(ArrayList<FrameBean.Frame> frames) {
        ShopFramePagerFragment shopFramePagerFragment = new ShopFramePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_FRAME, frames);
        shopFramePagerFragment.setArguments(bundle);
        return shopFramePagerFragment;
    }

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.fragment_shop_frame_pager;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Reads the list that create stored; that same list object becomes the adapter's items.
        frames = getArguments().getParcelableArrayList(KEY_FRAME);
        recyclerView = view.findViewById(ResourceIds.recycler_view);
        int space = DensityUtils.dp2px(mActivity, 8f);
        recyclerView.addItemDecoration(new SingleSpaceDecoration(space));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {

            @Override
            public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {// intentionally skips the default detach handling
            }

        };
        recyclerView.setLayoutManager(layoutManager);
        frameAdapter = new FrameAdapter(mActivity);
        recyclerView.setAdapter(frameAdapter);
        frameAdapter.setFrames(frames);
    }

    public class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {

        public List<FrameBean.Frame> items;
        public LayoutInflater inflater;

        public FrameAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(FrameHolder frameHolder, int i) {
            frameHolder.bind(items.get(i));
        }

        @Override
        public void onBindViewHolder(FrameHolder frameHolder, int position, List<Object> payloads) {
            // An empty payload list means a full bind. Any payload only re-reads the download
            // state, leaving the preview image and its size as they are.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(frameHolder, position, payloads);
            } else {
                frameHolder.refreshCheckState();
            }
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameHolder(inflater.inflate(IdTableFirst.item_shop_frame_pager, parent, false));
        }

        @Override
        public int getItemCount() {
            // Before setFrames runs, items is null and the grid has no rows.
            return items == null ? 0 : items.size();
        }

        /**
         * Keeps the list by reference and redraws every row.
         */
        public void setFrames(List<FrameBean.Frame> frames) {
            items = frames;
            notifyDataSetChanged();
        }
    }


    public class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameLayout rootView;
        private ImageView ivPreview;
        private FrameBean.Frame frame;
        private DownloadProgressView downloadProgressView;

        public FrameHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(ResourceIds.root_view);
            ivPreview = itemView.findViewById(ResourceIds.iv_preview);// 图片
            downloadProgressView = itemView.findViewById(ResourceIds.download_progress_view);// 下载
            itemView.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) ivPreview.getLayoutParams();
            // Width divided by height in floating point. A frame of 600x800 gives 0.75; integer
            // division would give 0.
            float scale = 1f * frame.getWidth() / frame.getHeight();
            // Two columns share the screen width minus 32dp. On a 1080px screen at density 3 this
            // is (1080 - 96) / 2 = 492px, and with scale 0.75 the height becomes 656px.
            imageParams.width = (ScreenUtil.getScreenWidth(mActivity) - DensityUtils.dp2px(mActivity, 32f)) / 2;
            imageParams.height = (int) (imageParams.width / scale);
            ivPreview.setLayoutParams(imageParams);
            ImageLoader.loadImage(mActivity, DownloadConfig.BASE_URL + frame.getPreview(), ivPreview, 8);
            // 检查
            if (!FrameBeanHelper.isFree(frame)) {
                int downloadState = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                // When the reported state is 3 but the unzip path does not exist yet, the saved
                // archive is extracted during binding.
                if (downloadState == 3 && !FileUtil.exists(frame.getUnzipPath())) {
                    ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                }
            }
            // Runs for every frame; for a frame that is not free it also registers this holder as
            // a download listener.
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // Free frames skip all download checks and go straight to useFrame.
            if (!FrameBeanHelper.isFree(frame)) {
                int downloadState = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                if (downloadState == 2 || downloadState == 1) { // 正在下载
                    return;
                }
                if (downloadState == 0) {// 还没下载
                    // Without a network, a toast is shown and the tile keeps its state.
                    if (!NetworkUtil.isConnected(mActivity)) {
                        ToastUtil.show(mActivity, StringRes.no_network, 500);
                        return;
                    }
                    // The progress view moves to state 1 before the download is requested, with
                    // this holder as the listener for its callbacks.
                    downloadProgressView.setState(1);
                    DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    // The dialog appears only when AccountManager.enabled is set. It is kept in
                    // the field so later callbacks can be mirrored into it.
                    if (AccountManager.enabled) {
                        dialogDownload = DialogFrameDownload.create(frame);
                        dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
                    }
                    return;
                }
                // For any other state, the archive must be unzipped, or already be unzipped,
                // before the frame is used; a false result drops the tap.
                if (!ZipUtil.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                    return;
                }
            }
            ((ShopActivity) mActivity).useFrame(frame);
        }

        @Override
        public void onDownloadStart(String path) {
            // A holder can get callbacks for another path, for example after it was rebound to a
            // different frame. Only callbacks for this frame's download path touch the view.
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(0);
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadStart(path);
            }
        }

        @Override
        public void onDownloadProgress(String path, long progress, long max) {
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }
            downloadProgressView.setState(2);
            // Fraction done as a float; for example, 250 of 1000 gives 0.25.
            downloadProgressView.setProgress(1.0f * progress / max);
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadProgress(path, progress, max);
            }
        }

        @Override
        public void onDownloadEnd(String path, int state) {
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }
            // State 2 resets the view to 0 and shows the download error. State 0 sets the view to
            // 3 and extracts the archive. Any other state resets the view to 0.
            if (state == 2) {
                downloadProgressView.setState(0);
                DownloadManager.showDownloadError(mActivity);
            } else {
                downloadProgressView.setState(state == 0 ? 3 : 0);
                if (state == 0) {
                    ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                }
            }
            // The dialog gets the end callback after the tile has been updated.
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadEnd(path, state);
            }
        }

        /**
         * Used by bind and by payload updates. For a frame that is not free, the DownloadManager
         * state is copied into the progress view and the holder is registered with
         * DownloadObserver for its path on every call. The view is hidden only when the state is
         * 3.
         */
        public void refreshCheckState() {
            if (FrameBeanHelper.isFree(frame)) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                int downloadState = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                downloadProgressView.setState(downloadState);
                DownloadObserver.addListener(frame.getDownloadPath(), this);
                if (downloadState != 3) {
                    downloadProgressView.setVisibility(View.VISIBLE);
                } else {
                    downloadProgressView.setVisibility(View.GONE);
                }
            }
        }
    }

}
