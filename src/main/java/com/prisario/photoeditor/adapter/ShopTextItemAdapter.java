/*
 * Lists downloadable fonts, each row showing a preview image and a download/use button. bind reads
 * the font's state from DownloadManager. A downloaded font (state 3) shows the preview from its
 * unzipped folder, unzipping the saved file first if that folder is absent, while other fonts show
 * the remote thumbnail. A click either starts a download with the holder itself as
 * DownloadListener or, when the button says use, makes sure the archive is unzipped and hands the
 * font to ShopActivity. Callbacks are matched against the bound font's URL, and a successful
 * download is unzipped, recorded in DownloadRecords and announced with FontUpdateEvent.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.lb.library.CollectionUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;

import executor.TaskExecutor;
import data.DownloadRecords;
import download.DownloadConfig;
import download.DownloadManager;
import downloader.DownloadListener;
import downloader.DownloadObserver;
import events.FontUpdateEvent;
import image.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import util.FileUtil;
import util.RtlUtils;
import util.ZipUtil;

import java.util.List;

public class ShopTextItemAdapter extends RecyclerView.Adapter {
    public final BaseActivity activity;
    public final LayoutInflater inflater;
    public List<FontEntity> fonts;
    public ShopTextItemAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setFonts(List<FontEntity> fonts) {
        this.fonts = fonts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(fonts);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).bind(fonts.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params, but RecyclerView adds the view
        // itself.
        return new ItemHolder(activity, inflater.inflate(LayoutIds.item_shop_text, parent, false));
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final BaseActivity mActivity;
        private FontEntity fontEntity;
        private ImageView ivPreview;
        private ButtonProgressView btnDownload;

        public ItemHolder(BaseActivity activity, View convertView) {
            super(convertView);
            this.mActivity = activity;
            this.ivPreview = convertView.findViewById(ViewIds.font_preview);
            // In right-to-left layouts the preview is pinned to the end side, otherwise to the
            // start.
            ivPreview.setScaleType(RtlUtils.isRtl() ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_START);
            this.btnDownload = convertView.findViewById(ViewIds.font_download);
            // Only the whole row gets a click listener; the button's state decides what the click
            // does.
            convertView.setOnClickListener(this);
        }

        public void bind(FontEntity fontEntity) {
            this.fontEntity = fontEntity;
            // A font without a download path stays at state 0 and shows the remote thumbnail.
            int state = 0;
            if (fontEntity.getDownloadPath() != null) {
                state = DownloadManager.getState(fontEntity.getDownloadPath(),fontEntity.getSavePath());
            }
            if (state == 3) {
                // State 3 means the file is saved; the local preview is the file named preview
                // inside the unzip folder.
                if (FileUtil.exists(fontEntity.getUnzipPath())) {
                    ImageLoader.loadImage(
                            mActivity,
                            fontEntity.getUnzipPath().concat("/preview"), ivPreview);
                } else {
                    // With the unzip folder missing, the remote thumbnail is shown while the saved
                    // archive is extracted.
                    ImageLoader.loadImage(mActivity,DownloadConfig.BASE_URL +fontEntity
                            .getThumbPath(), ivPreview);
                    // 解压文件
                    ZipUtil.unzip(
                            fontEntity.getSavePath(), fontEntity.getUnzipPath());
                }
            } else {
                ImageLoader.loadImage(mActivity,DownloadConfig.BASE_URL +fontEntity
                        .getThumbPath(), ivPreview);
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // Clicks in any state other than STATE_DOWNLOAD or STATE_USE are ignored.
            if (btnDownload.getState() == ButtonProgressView.STATE_DOWNLOAD) {
                if (!NetworkUtil.isConnected(
                        mActivity)) {
                    ToastUtil.show(mActivity, StringIds.network_unavailable,
                            500);
                } else {
                    // Progress is reset before the request, and this holder is passed as the
                    // listener so its callbacks update this button.
                    btnDownload.setProgress(0.0f);
                    DownloadManager.download(fontEntity.getDownloadPath(), fontEntity.getSavePath(), true, this);
                }
            } else if (btnDownload.getState() == ButtonProgressView.STATE_USE) {
                // If the archive cannot be unzipped, the button returns to download so the next
                // click fetches the file again.
                if (!ZipUtil.ensureUnzipped(fontEntity.getSavePath(), fontEntity.getUnzipPath())) {
                    btnDownload.setState(ButtonProgressView.STATE_DOWNLOAD);
                } else {
                    ((ShopActivity) mActivity).useFont(fontEntity);
                }
            }
        }

        @Override
        public void onDownloadEnd(final String url, int errorCode) {
            // A recycled holder may now show another font, so callbacks whose URL differs from the
            // bound font's download path are dropped; progress and start use the same check.
            if (fontEntity == null || fontEntity.getDownloadPath() == null || !fontEntity.getDownloadPath().equals(url)) {
                return;
            }
            // Code 2 resets the button and has DownloadManager show the failure. Code 0 unzips on
            // the callback's thread, then records the URL and posts FontUpdateEvent on the
            // executor. Every other code shows a failure toast and resets.
            if (errorCode == 2) {
                btnDownload.setState(ButtonProgressView.STATE_DOWNLOAD);
                DownloadManager.showDownloadError(mActivity);
            } else if (errorCode == 0) {
                ZipUtil.unzip(fontEntity.getSavePath(), fontEntity.getUnzipPath());
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // On TaskExecutor the URL is saved as downloaded before FontUpdateEvent
                        // tells subscribers that the fonts changed.
                        DownloadRecords.getInstance().save(url);
                        EventBus.getDefault().post(new FontUpdateEvent());
                    }
                });
            } else {
                ToastUtil.show(mActivity, StringIds.download_failed,
                        500);
                btnDownload.setState(ButtonProgressView.STATE_DOWNLOAD);
            }
        }

        @Override
        public void onDownloadProgress(String url, long current, long total) {
            if (fontEntity == null || fontEntity.getDownloadPath() == null || !fontEntity.getDownloadPath().equals(url)) {
                return;
            }
            // Percent done; casting first avoids integer division, so 512 of 2048 bytes gives 25.0
            // rather than 0.
            btnDownload.setProgress((float) current / total * 100f);

        }

        @Override
        public void onDownloadStart(String url) {
            if (fontEntity == null || fontEntity.getDownloadPath() == null || !fontEntity.getDownloadPath().equals(url)) {
                return;
            }
            this.btnDownload.setProgress(0.0f);
        }

        public void refreshCheckState() {
            // Maps state to the button: 0 shows download, 1 only resets progress, 2 subscribes
            // this holder to the font's URL so progress and end callbacks reach it, and 3 shows
            // use. Any other value leaves the button unchanged.
            switch (DownloadManager.getState(fontEntity.getDownloadPath(), fontEntity.getSavePath())) {
                case 0:
                    btnDownload.setState(ButtonProgressView.STATE_DOWNLOAD);
                    break;
                case 1:
                    btnDownload.setProgress(0.0f);
                    break;
                case 2:
                    DownloadObserver.addListener(fontEntity.getDownloadPath(), ShopTextItemAdapter.ItemHolder.this);
                    break;
                case 3:
                    btnDownload.setState(ButtonProgressView.STATE_USE);
            }


        }
    }
}
