/*
 * Lists the templates of one type, given in the arguments, in a two-column staggered grid and lets
 * each card download and then use its template. loadDataInBackgroundThread reads the number and
 * ratio filters from the host TemplateListActivity, picks the matching templates and returns a
 * FilterData, which onDataLoaded hands to TemplateAdapter. A TemplateFilterEvent on the app bus
 * reloads the list. When a non-default filter matches nothing, the full list is shown behind a
 * full-width hint row at position 0. TemplateHolder sizes each preview to the template's aspect
 * ratio, mirrors DownloadManager state on its button, starts downloads, unzips finished archives
 * and posts a TemplateUseEvent when a template is used.
 */
package com.prisario.photoeditor.fragment.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringRes;

import resource.ResourceManager;

import download.DownloadConfig;
import download.DownloadManager;

import events.TemplateFilterEvent;
import events.TemplateUseEvent;

import util.FileUtil;
import util.ObjectUtil;
import util.ZipUtil;

import decoration.SingleSpaceDecoration;
import decoration.TopSpaceDecoration;

import template.TemplateBeanHelper;

import java.util.List;

import downloader.DownloadListener;
import downloader.DownloadObserver;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import image.ImageLoader;

import com.prisario.photoeditor.manager.AccountManager;

public class TemplatePagerFragment extends BaseFragment {
    private static final String KEY_TEMPLATE_TYPE = "key_template_type";

    /**
     * Set in onAttach by casting the host, so this fragment must be attached to a
     * TemplateListActivity, which supplies the filter flags and the fragment manager.
     */
    private TemplateListActivity mActivity;
    private RecyclerView recyclerView;
    private TemplateAdapter templateAdapter;

    private String type;
    /**
     * One dialog per fragment, created on a download click when AccountManager.enabled is set.
     * Download callbacks forward to it only while it is visible.
     */
    private DialogTemplateDownload dialogDownload;
    /**
     * Last loaded result. The adapter reads it for its item count and view types, so the list
     * stays empty until the first load completes.
     */
    private FilterData filterData;

    @Subscribe
    public void onTemplateFilterChanged(TemplateFilterEvent event) {
        loadData();
    }

    public static TemplatePagerFragment create(String type) {
        TemplatePagerFragment fragment = new TemplatePagerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEMPLATE_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public int getViewLayoutId() {
        return IdTableFirst.fragment_template_pager;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public Object loadDataInBackgroundThread(Object o) {
        try {
            FilterData filterData = new FilterData();
            int flagFilterNumber = mActivity.getFlagFilterNumber();
            int flagFilterRatio = mActivity.getFlagFilterRatio();

            // True only when both flags are at their defaults; in that case the whole list for the
            // type is shown unfiltered.
            boolean singlePageFilter = ObjectUtil.isEqual(flagFilterNumber, TemplateBeanHelper.defaultFilterNumber()) && ObjectUtil.isEqual(flagFilterRatio, TemplateBeanHelper.defaultFilterRatio());

            List<TemplateBean.Template> templatesByType = TemplateBeanHelper.getTemplates(ResourceManager.getTemplateBean(), type);
            if (singlePageFilter) {
                filterData.items = templatesByType;
            } else {
                List<TemplateBean.Template> filterItems = TemplateBeanHelper.filterTemplates(templatesByType, flagFilterNumber, flagFilterRatio);
                // An empty match falls back to the whole type list with showEmptyHint set. For
                // example, 12 templates and a filter that matches none give 12 cards below the
                // hint row.
                if (filterItems.isEmpty()) {
                    filterData.showEmptyHint = true;
                    filterData.items = templatesByType;
                } else {
                    filterData.items = filterItems;
                }
            }
            return filterData;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (TemplateListActivity) context;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Instances made through create always carry this argument.
        type = getArguments().getString(KEY_TEMPLATE_TYPE);
        recyclerView = view.findViewById(ResourceIds.recycler_view);
        recyclerView.addItemDecoration(new SingleSpaceDecoration(DensityUtils.dp2px(mActivity, 8.0F)));
        recyclerView.addItemDecoration(new TopSpaceDecoration(DensityUtils.dp2px(mActivity, 300.0F)));

        // The empty override skips the layout manager's default handling when the RecyclerView is
        // detached from the window.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(templateAdapter = new TemplateAdapter(mActivity));
        loadData();
    }

    @Override
    public void onDataLoaded(Object loader, Object data) {
        // Null data, from a failed load, keeps both the old filterData and the adapter's items.
        if (data != null) {
            this.filterData = (FilterData) data;
            templateAdapter.setItems(filterData.items);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        templateAdapter.refresh();
    }

    public static class FilterData {
        public List items;
        public boolean showEmptyHint;
    }

    public class TemplateAdapter extends BaseAdapter {
        /**
         * Filled from filterData.items in setItems, so it matches the loaded result.
         */
        public List items;

        public TemplateAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            // With showEmptyHint set, one hint row is added: 12 items give 13, and a null list
            // still gives 1 for the hint alone. Before any load, the count is 0.
            if (filterData == null) {
                return 0;
            }
            if (filterData.showEmptyHint) {
                return items != null ? items.size() + 1 : 1;
            } else {
                return items != null ? items.size() : 0;
            }
        }

        /**
         * 0 普通样式
         * 1 总页面刷选，不存在选择的模板
         */
        @Override
        public int getItemViewType(int position) {
            if (filterData != null && filterData.showEmptyHint) {
                if (position == 0) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            // View type 0 uses the template card layout and type 1 the hint layout; onCreateHolder
            // pairs them with TemplateHolder and FooterHolder.
            return viewType == 0 ? IdTableFirst.item_template : IdTableFirst.item_template_empty_hint;
        }

        @Override
        public BaseViewHolder onCreateHolder(View view, int viewType) {
            return viewType == 0 ? new TemplateHolder(view, activity) : new FooterHolder(view, activity);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        public void bindItem(BaseViewHolder holder, int position) {
            Object data = null;
            // Checking position 0 tells whether a hint row exists for the whole list. If it does,
            // row 0 spans both columns and binds null, and row n shows item n-1, so row 3 shows
            // items.get(2).
            if (getItemViewType(0) == 1) {
                if (position == 0) {
                    StaggeredGridLayoutManager.LayoutParams flp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    flp.setFullSpan(true);
                } else {
                    data = items.get(position - 1);
                }
            } else {
                data = items.get(position);
            }
            holder.bind(position, data);
        }

        public void setItems(List items) {
            this.items = items;
            // Replaces the list reference and rebinds every row, since counts and view types may
            // both change.
            notifyDataSetChanged();
        }
    }

    /**
     * Card for one template, and also its DownloadListener. Each callback is acted on only when
     * its URL equals the current template's download path, because a holder may have been rebound
     * to another template since the download started.
     */
    public class TemplateHolder extends BaseViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView ivPreview;
        private ButtonProgressView btnDownload;
        private TemplateBean.Template mTemplate;

        public TemplateHolder(View view, AppCompatActivity activity) {
            super(view, activity);
            ivPreview = view.findViewById(ResourceIds.iv_preview);
            btnDownload = view.findViewById(ResourceIds.btn_download);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object o) {
            mTemplate = (TemplateBean.Template) o;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivPreview.getLayoutParams();
            // The preview width is half of the screen width minus 32dp. On a 1080px screen at
            // density 3, that is (1080 - 96) / 2 = 492, and a 600x800 template (ratio 0.75) gets a
            // height of 492 / 0.75 = 656.
            float ratio = (float) mTemplate.getWidth() / mTemplate.getHeight();
            lp.width = (ScreenUtil.getScreenWidth(mActivity) - DensityUtils.dp2px(mActivity, 32.0F)) / 2;
            lp.height = (int) (lp.width / ratio);
            ivPreview.setLayoutParams(lp);
            ImageLoader.loadImage(mActivity, DownloadConfig.BASE_URL + mTemplate.getPreview(), ivPreview, 8);

            int status = DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            // 3: downloaded, unzip again if the unzipped files are missing
            if (status == 3 && !FileUtil.exists(mTemplate.getUnzipPath())) {
                ZipUtil.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
            }
            refresh(position);
        }

        @Override
        public void onClick(View v) {
            // button state 0: not downloaded, 2: ready to use
            if (btnDownload.getState() == ButtonProgressView.STATE_DOWNLOAD) {
                // Without a connection, a toast is shown and no download or dialog is started.
                if (!NetworkUtil.isConnected(mActivity)) {
                    ToastUtil.show(mActivity, StringRes.no_network, 500);
                    return;
                }
                btnDownload.setProgress(0);
                // Passes this holder as the listener, so progress and the end result update this
                // card and, through it, the dialog.
                DownloadManager.download(mTemplate.getDownloadPath(), mTemplate.getSavePath(), true, this);
                if (AccountManager.enabled) {
                    dialogDownload = DialogTemplateDownload.create(mTemplate);
                    dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
                }
            } else if (btnDownload.getState() == ButtonProgressView.STATE_USE) {
                // If the archive cannot be unzipped, the button goes back to the download state,
                // so the next tap downloads again and no TemplateUseEvent is posted.
                if (!ZipUtil.ensureUnzipped(mTemplate.getSavePath(), mTemplate.getUnzipPath())) {
                    btnDownload.setState(ButtonProgressView.STATE_DOWNLOAD);
                    return;
                }
                EventBus.getDefault().post(new TemplateUseEvent(mTemplate));
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (mTemplate != null && mTemplate.getDownloadPath().equals(url)) {
                btnDownload.setProgress(0);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(url);
                }
            }
        }

        @Override
        public void onDownloadProgress(String url, long downloaded, long total) {
            if (mTemplate != null && mTemplate.getDownloadPath().equals(url)) {
                // Progress is in percent: 2,500,000 of 10,000,000 bytes gives 25.0.
                btnDownload.setProgress(downloaded / (float) total * 100);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(url, downloaded, total);
                }
            }
        }

        @Override
        public void onDownloadEnd(String url, int result) {
            if (mTemplate != null && mTemplate.getDownloadPath().equals(url)) {
                // result 2: failed, 0: successful
                if (result == 2) {
                    btnDownload.setState(ButtonProgressView.STATE_DOWNLOAD);
                    DownloadManager.showDownloadError(mActivity);
                } else if (result == 0) {
                    // The archive is unzipped before the button switches to use, so a use tap
                    // finds the files. Any result other than 0 or 2 also resets the button to
                    // download.
                    ZipUtil.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
                    btnDownload.setState(ButtonProgressView.STATE_USE);
                } else {
                    btnDownload.setState(ButtonProgressView.STATE_DOWNLOAD);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(url, result);
                }
            }
        }

        @Override
        public void refresh(int position) {
            int status = DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            // 0: not downloaded, 1: waiting, 2: downloading, 3: downloaded
            switch (status) {
                case 0:
                    btnDownload.setState(ButtonProgressView.STATE_DOWNLOAD);
                    break;
                case 1:
                    // A queued download shows zero progress until callbacks arrive.
                    btnDownload.setProgress(0);
                    break;
                case 2:
                    // A download already running re-attaches this holder as its listener, so
                    // progress resumes on the card after rebinding.
                    DownloadObserver.addListener(mTemplate.getDownloadPath(), this);
                    break;
                case 3:
                    btnDownload.setState(ButtonProgressView.STATE_USE);
                    break;
                default:
                    break;
            }
        }
    }

    public static class FooterHolder extends BaseViewHolder {
        public FooterHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            TextView tvHint = itemView.findViewById(ResourceIds.tv_hint);
            // The hint text is set once here from the localized string plus a fixed suffix, which
            // is why bind and refresh below have nothing to do.
            tvHint.setText(mActivity.getString(StringRes.template_filter_empty).concat(" \uD83D\uDC47"));
        }

        @Override
        public void bind(int position, Object o) {

        }

        @Override
        public void refresh(int position) {

        }
    }
}
