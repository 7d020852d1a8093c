/*
 * Shows one category's templates as a horizontal strip of thumbnails, each sized from its
 * template's aspect ratio and carrying a download progress indicator. Tapping a thumbnail starts
 * the archive download through DownloadManager when its state is 0 and ignores the tap while the
 * state is 1 or 2. In any other state it makes sure the archive is unzipped and then hands the
 * template to the TemplateSelection listener. On each refresh, every holder registers its own
 * DownloadListener with DownloadObserver. That listener updates the progress view, unzips after a
 * successful end and forwards events to the download dialog. The dialog field lives on the
 * adapter, so all holders of one adapter share it.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;

import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringRes;

import download.DownloadConfig;
import download.DownloadManager;
import downloader.DownloadListener;
import downloader.DownloadObserver;
import image.ImageLoader;

import util.FileUtil;
import util.ZipUtil;

import java.util.List;

public class TemplateHorizontalAdapter extends BaseAdapter {
    /**
     * Receives the chosen template and reports the current selection, which refresh compares
     * against to mark the selected item.
     */
    public final TemplateSelection listener;
    /**
     * Foreground drawn over the item whose template equals the listener's current template; it is
     * loaded once and shared by all holders.
     */
    public final Drawable selectedForeground;
    /**
     * Holds TemplateBean.Template objects; while it is null, getItemCount returns 0.
     */
    public List items;
    /**
     * Last download dialog created by any holder of this adapter; holders forward download events
     * to it only while it is visible.
     */
    public DialogTemplateDownload dialog;

    public TemplateHorizontalAdapter(AppCompatActivity activity, TemplateSelection listener) {
        super(activity);
        this.listener = listener;
        selectedForeground = compat.ResourceCompat.getDrawable(activity, DrawableIds.templateSelectedForeground);
    }

    /**
     * Only the reference is stored, so later changes to the same list appear only after another
     * notify.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId(int viewType) {
        return IdTableFirst.itemTemplateHorizontal;
    }

    @Override
    public BaseViewHolder onCreateHolder(View view, int viewType) {
        return new TemplateHorizontalHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Base size in pixels: 120dp inside PhotoEditorActivity and 152dp elsewhere. bind uses it as
     * the height of tall thumbnails and 0.75 of it as the width cap.
     */
    private int computeItemWidth() {
        return DensityUtils.dp2px(activity, activity instanceof PhotoEditorActivity ? 120f : 152f);
    }

    public class TemplateHorizontalHolder extends BaseViewHolder {
        public ImageView thumbnail;
        public DownloadProgressView progressView;
        /**
         * Template currently bound; the click and download callbacks read it, so a recycled holder
         * acts on whatever it was last bound to.
         */
        public TemplateBean.Template template;

        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read fresh from the download URL and save path at click time, not
                // taken from the progress view.
                int state = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
                if (state == 2 || state == 1) {
                    return;
                }
                // Only state 0 starts a download. The network check comes first, so the indicator
                // is not switched when there is no connection.
                if (state == 0) {
                    if (!NetworkUtil.isConnected(activity)) {
                        ToastUtil.show(activity, StringRes.networkUnavailable, 500);
                        return;
                    }
                    // Set before the download call so the indicator changes at once; the download
                    // callbacks overwrite it later.
                    progressView.setState(1);
                    DownloadManager.download(template.getDownloadPath(), template.getSavePath(), true, downloadListener);
                    // The dialog is created and shown only when AccountManager.enabled is set;
                    // otherwise progress shows on the thumbnail alone.
                    if (AccountManager.enabled) {
                        dialog = DialogTemplateDownload.create(template);
                        dialog.show(activity.getSupportFragmentManager(), dialog.getTag());
                    }
                    return;
                }
                // Any remaining state reaches this point; the template is selected only if
                // ensureUnzipped returns true.
                if (!ZipUtil.ensureUnzipped(template.getSavePath(), template.getUnzipPath())) {
                    return;
                }
                listener.setTemplate(template);
            }
        };

        /**
         * DownloadObserver calls this for the URL registered in refresh. Each callback first
         * checks that the URL still matches the bound template, because a recycled holder keeps
         * its listener while its template changes.
         */
        public final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url) {
                if (template != null && template.getDownloadPath().equals(url)) {
                    progressView.setState(2);
                    progressView.setProgress(0);
                    if (dialog != null && dialog.isVisible()) {
                        dialog.onDownloadStart(url);
                    }
                }
            }

            @Override
            public void onDownloadProgress(String url, long curSize, long totalSize) {
                if (template != null && template.getDownloadPath().equals(url)) {
                    progressView.setState(2);
                    // Fraction of the file received, e.g. 3,000 of 12,000 bytes gives 0.25.
                    progressView.setProgress((float) curSize / totalSize);
                    if (dialog != null && dialog.isVisible()) {
                        dialog.onDownloadProgress(url, curSize, totalSize);
                    }
                }
            }

            @Override
            public void onDownloadEnd(String url, int statusCode) {
                if (template == null || !template.getDownloadPath().equals(url)) {
                    return;
                }
                // Status 2 resets the indicator to 0 and calls showDownloadError. Status 0 sets 3
                // and unzips at once. Any other status resets to 0 silently. A visible dialog is
                // told in every case.
                if (statusCode == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadError(activity);
                } else if (statusCode == 0) {
                    progressView.setState(3);
                    ZipUtil.unzip(template.getSavePath(), template.getUnzipPath());
                } else {
                    progressView.setState(0);
                }
                if (dialog != null && dialog.isVisible()) {
                    dialog.onDownloadEnd(url, statusCode);
                }
            }
        };

        public TemplateHorizontalHolder(View view, AppCompatActivity activity) {
            super(view, activity);
            this.thumbnail = view.findViewById(ResourceIds.templateImage);
            this.progressView = view.findViewById(ResourceIds.downloadProgress);
            // One listener per holder, so clicks always use the holder's current template.
            view.setOnClickListener(clickListener);
        }

        @Override
        public void bind(int position, Object data) {
            TemplateHorizontalHolder.this.template = (TemplateBean.Template) data;
            // The cast requires the thumbnail's parent to be a ConstraintLayout.
            ViewGroup.MarginLayoutParams paramsThumbnail = (ConstraintLayout.LayoutParams) thumbnail.getLayoutParams();

            // Example with a 240px base: a 600x1000 template has ratio 0.6, so the height is 240
            // and the width is min(144, 180) = 144. A square template gives 180 by 180. At ratio
            // 0.75 or below, the min always picks height times ratio.
            float ratio = (float) template.getWidth() / template.getHeight();
            if (ratio <= 0.75f) {
                paramsThumbnail.height = computeItemWidth();
                paramsThumbnail.width = (int) Math.min(paramsThumbnail.height * ratio, 0.75f * computeItemWidth());
            } else {
                paramsThumbnail.width = (int) (0.75f * computeItemWidth());
                paramsThumbnail.height = (int) (paramsThumbnail.width / ratio);
            }
            thumbnail.setLayoutParams(paramsThumbnail);

            ImageLoader.loadImage(activity, DownloadConfig.BASE_URL + template.getPreview(), thumbnail, 8);

            // Downloaded archive whose unzipped folder is missing gets unzipped again
            int state = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
            if (state == 3 && !FileUtil.exists(template.getUnzipPath())) {
                ZipUtil.unzip(template.getSavePath(), template.getUnzipPath());
            }

            // The state-dependent work lives in refresh, so bind reuses it after setting the
            // template and the size.
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            // The state is read again after bind's possible unzip; state 3 hides the indicator,
            // and any other state shows it.
            int state = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
            progressView.setState(state);
            // Registers for the current template's URL on every refresh, so a rebound holder hears
            // events for its new template.
            DownloadObserver.addListener(template.getDownloadPath(), downloadListener);
            progressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            // Selection is matched with equals against the listener's template; the foreground is
            // cleared on rows that do not match.
            itemView.setForeground(template.equals(listener.getTemplate()) ? selectedForeground : null);
        }
    }
}
