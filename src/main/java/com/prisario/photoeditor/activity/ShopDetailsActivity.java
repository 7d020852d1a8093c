/*
 * Shows one resource pack: its preview, its item count, a grid of its items, and a button that
 * downloads the pack or uses it. bindView builds the pack's folder and the full url of every item
 * from the GroupBean, then calls refreshState. refreshState asks DownloadManager for the pack's
 * state and sets the button and the grid from it. While the button is in its download state, a tap
 * starts the download; downloadListener moves the progress and calls refreshState when the
 * download ends. While it is in its use state, a tap returns RESULT_OK with the pack name under
 * "key_use_group".
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.NetworkUtil;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.DownloadConfig;
import download.DownloadManager;
import downloader.DownloadListener;
import downloader.DownloadObserver;
import image.ImageLoader;
import helper.LabelHelper;

/**
 * Details of one resource pack (stickers, decorations or backgrounds): its preview, every item,
 * and a button that downloads the pack and then uses it. "Use" returns RESULT_OK with the pack's
 * name as "key_use_group"; the caller applies it.
 */
public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_TYPE = "key_resource_type";
    private static final String KEY_GROUP = "key_group";

    private ResourceBean.GroupBean group;
    private String groupDir;
    /**
     * The full item urls in the pack's order; the grid positions, the count and the download all
     * use this list.
     */
    private final List<String> urls = new ArrayList<>();
    private ButtonProgressView downloadButton;
    private ItemAdapter itemAdapter;

    /**
     * type: 0 background pack, 1 sticker pack, 2 decoration pack.
     */
    public static void openActivity(Activity activity, int type, ResourceBean.GroupBean group, int requestCode) {
        activity.startActivityForResult(createIntent(activity, type, group), requestCode);
    }

    public static void openActivity(Fragment fragment, int type, ResourceBean.GroupBean group, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.requireActivity(), type, group), requestCode);
    }

    private static Intent createIntent(Activity activity, int type, ResourceBean.GroupBean group) {
        Intent intent = new Intent(activity, ShopDetailsActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_GROUP, group);
        return intent;
    }

    /**
     * This listener is passed to both DownloadManager.download and DownloadObserver, so the
     * progress shows whether this screen started the download or joined one already running.
     */
    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String key) {
            downloadButton.setProgress(0f);
        }

        @Override
        public void onDownloadProgress(String key, long current, long total) {
            // Progress as a percentage of bytes, e.g. 512 of 2048 gives 25f.
            downloadButton.setProgress(100f * current / total);
        }

        @Override
        public void onDownloadEnd(String key, int code) {
            // Every end refreshes the state first; end code 2 also shows the download error.
            refreshState();
            if (code == 2) {
                DownloadManager.showDownloadError(ShopDetailsActivity.this);
            }
        }
    };

    @Override
    public boolean isBlackNavigationIcon() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_details;
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        // A missing type falls back to 1; only 0 picks the Background folder and count text, and
        // any other value picks the Sticker ones.
        int type = getIntent().getIntExtra(KEY_TYPE, 1);
        group = getIntent().getParcelableExtra(KEY_GROUP);
        // For example, a type-0 pack named "Love" lives in RESOURCE_DIR + "/Background/Love".
        groupDir = DownloadConfig.RESOURCE_DIR + (type == 0 ? "/Background/" : "/Sticker/") + group.getGroup_name();
        for (ResourceBean.GroupBean.DataListBean item : group.getDataList()) {
            urls.add(DownloadConfig.BASE_URL + item.getUrl());
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(LabelHelper.formatName(group.getGroup_name()));
        ImageLoader.loadImage(this, DownloadConfig.BASE_URL + group.getPreview_bg_url(), findViewById(R.id.details_preview), 8);
        ((TextView) findViewById(R.id.details_count)).setText(getString(type == 0 ? R.string.background_count : R.string.sticker_count, urls.size()));
        RecyclerView recyclerView = findViewById(R.id.details_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(itemAdapter = new ItemAdapter());
        downloadButton = findViewById(R.id.details_download);
        downloadButton.setOnClickListener(this);
        // refreshState calls itemAdapter, so it must come after the adapter is created.
        refreshState();
    }

    /**
     * Shows the pack's state: downloading (following the download), on the device ("use", local
     * items) or not (download).
     */
    private void refreshState() {
        int state = DownloadManager.getGroupState(group.getGroup_name(), groupDir, urls);
        // States 1 and 2 follow the running download through the observer under the pack's name;
        // state 3 means the pack is on the device, and any other state offers the download.
        if (state == 1 || state == 2) {
            DownloadObserver.addListener(group.getGroup_name(), downloadListener);
            downloadButton.setProgress(0f);
        } else {
            downloadButton.setState(state == 3 ? ButtonProgressView.STATE_USE : ButtonProgressView.STATE_DOWNLOAD);
        }
        itemAdapter.setLocal(state == 3);
    }

    @Override
    public void onClick(View v) {
        // In any state other than use or download, such as while the progress shows, a tap does
        // nothing.
        if (downloadButton.getState() == ButtonProgressView.STATE_USE) {
            Intent intent = new Intent();
            intent.putExtra("key_use_group", group.getGroup_name());
            setResult(RESULT_OK, intent);
            finish();
        } else if (downloadButton.getState() == ButtonProgressView.STATE_DOWNLOAD) {
            // Without a connection, the download is not started and the button keeps its download
            // state.
            if (!NetworkUtil.isConnected(this)) {
                Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            downloadButton.setProgress(0f);
            DownloadManager.download(group.getGroup_name(), urls, groupDir, downloadListener);
        }
    }

    /**
     * The pack's items, from the server until the pack is on the device.
     */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean local;

        void setLocal(boolean local) {
            this.local = local;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_shop_details, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String url = urls.get(position);
            // Once the pack is local, each item loads from the pack folder under the file name
            // DownloadManager derives from its url; otherwise it loads from the url.
            String path = local ? new File(groupDir, DownloadManager.fileName(url)).getAbsolutePath() : url;
            ImageLoader.loadImage(ShopDetailsActivity.this, path, holder.itemView.findViewById(R.id.details_item));
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }
}
