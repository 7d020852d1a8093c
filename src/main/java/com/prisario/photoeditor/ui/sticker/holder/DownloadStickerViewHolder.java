/*
 * Shows one downloadable sticker group as a four-column image grid plus a download button whose
 * look follows the group's download state. bind derives the save folder, full URLs and expected
 * local paths from the group, then calls refresh, which asks DownloadManager for the group state
 * and feeds the adapter either local paths or remote URLs. startDownload passes a copy of the URLs
 * to DownloadManager; its listener drives the button, forwards events to the download dialog while
 * it is visible, and calls refresh when the download ends. isLocal, set in refresh, decides what
 * tapping a sticker does.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.ui.sticker.adapter.DownloadStickerAdapter;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;

import events.StickerPathEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import download.DownloadConfig;
import download.DownloadManager;
import downloader.DownloadListener;
import u5.AdHelper;
import app.ids.Colors;
import app.ids.ResourceIds;
import app.ids.Strings;

public class DownloadStickerViewHolder extends BaseViewHolder implements View.OnClickListener {

    private ResourceBean.GroupBean groupBean;

    private List<String> imagePaths;
    private boolean isLocal;
    private RecyclerView stickerRecyclerView;
    private ButtonProgressView buttonProgressView;
    private DialogResourceDownload dialogDownload;
    private String saveFolderPath;
    /**
     * Final and reused across binds, so bind clears it before filling it with the current group's
     * URLs.
     */
    private final List<String> urls = new ArrayList<>();
    private DownloadStickerAdapter downloadStickerAdapter;

    public DownloadStickerViewHolder(@NonNull View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        stickerRecyclerView = itemView.findViewById(ResourceIds.download_sticker_list);
        buttonProgressView = itemView.findViewById(ResourceIds.download_button);
        buttonProgressView.setOnClickListener(this);
        stickerRecyclerView.setHasFixedSize(true);
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        downloadStickerAdapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(String path) {
                // Only a group in state 3 counts as local; its images are then posted by path like
                // the other sticker lists.
                if (isLocal) {
                    EventBus.getDefault().post(new StickerPathEvent(path));
                } else {
                    // An open download dialog is closed before leaving for the shop screen, and
                    // the field is cleared so later listener callbacks skip it.
                    if (dialogDownload != null) {
                        dialogDownload.dismissAllowingStateLoss();
                        dialogDownload = null;
                    }
                    // With the shop disabled, tapping a sticker of a group that is not local does
                    // nothing.
                    if (AccountManager.getInstance().getConfig().isShopEnabled()) {
                            ShopDetailsActivity.openActivity(mActivity, PhotoSelectParams.RESOURCE_STICKER, groupBean, 38);
                    }
                }
            }
        });
        stickerRecyclerView.setAdapter(downloadStickerAdapter);
    }

    @Override
    public void bind(int position, Object item) {
        // Compared before groupBean is replaced, so the grid jumps back to its first cell only
        // when the holder is reused for a different group, keeping the scroll position on a rebind
        // of the same one.
        if (groupBean != null && !groupBean.equals(item)) {
            stickerRecyclerView.scrollToPosition(0);
        }
        groupBean = (ResourceBean.GroupBean) item;
        itemView.setBackgroundResource(groupBean.getLight() == 1 ? Colors.group_background_light : Colors.group_background_normal);
        // Images are saved under STICKER_DIR followed by the group name, and each URL is BASE_URL
        // plus the entry's relative url, in data-list order.
        saveFolderPath = DownloadConfig.STICKER_DIR + groupBean.getGroup_name();
        urls.clear();
        for (ResourceBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
            urls.add(DownloadConfig.BASE_URL + dataListBean.getUrl());
        }
        imagePaths = AdHelper.getLocalImagePaths(groupBean.getDataList(), groupBean.getGroup_name(), 1);
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        // The position argument is unused; the state depends only on the group name, folder and
        // URL list.
        int stickerState = DownloadManager.getGroupState(groupBean.getGroup_name(), saveFolderPath, urls);
        isLocal = stickerState == 3;
        switch (stickerState) {
            case 3:
                buttonProgressView.setVisibility(View.GONE);
                downloadStickerAdapter.setData(imagePaths, isLocal);
                break;
            case 2:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setData(urls, isLocal);
                // State 2 starts a download straight from refresh, so a rebind while in that state
                // also calls startDownload.
                startDownload();
                break;
            case 1:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setData(urls, isLocal);
                buttonProgressView.setProgress(0);
                break;
            default:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setData(urls, isLocal);
                buttonProgressView.setState(ButtonProgressView.STATE_DOWNLOAD);
                break;
        }
    }

    public void startDownload() {
        buttonProgressView.setProgress(0);
        // A copy is passed so a later bind, which clears and refills urls, leaves the list given
        // to DownloadManager unchanged.
        ArrayList<String> list = new ArrayList<>(urls);
        DownloadManager.download(groupBean.getGroup_name(), list, saveFolderPath, new DownloadListener() {
            @Override
            public void onDownloadStart(String saveFolderPath) {
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(saveFolderPath);
                }
            }

            @Override
            public void onDownloadProgress(String saveFolderPath, long finished, long total) {
                // Progress is a percentage: 3 of 12 finished gives 3f / 12 * 100 = 25.
                buttonProgressView.setProgress((float) finished / total * 100);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(saveFolderPath, finished, total);
                }
            }

            @Override
            public void onDownloadEnd(String saveFolderPath, int state) {
                // refresh recomputes the group state, so after a completed download the button
                // hides and the grid switches to local paths.
                refresh(getAdapterPosition());
                if (state == 2) {
                    DownloadManager.showDownloadError(mActivity);
                } else if (state == 1) {
                    ToastUtil.show(mActivity, Strings.download_failed, 500);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(saveFolderPath, state);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored unless the button is in STATE_DOWNLOAD, and nothing starts without a
        // network connection.
        if (buttonProgressView.getState() != ButtonProgressView.STATE_DOWNLOAD) {
            return;
        }
        if (!NetworkUtil.isConnected(mActivity)) {
            ToastUtil.show(mActivity, Strings.network_unavailable, 500);
            return;
        }
        startDownload();
        // The dialog is created after the download has started; the listener forwards events to it
        // only while it is visible.
        if (AccountManager.enabled) {
            dialogDownload = DialogResourceDownload.create(groupBean);
            dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
        }
    }
}
