/*
 * Lists downloadable templates as preview cards sized to half the screen width, each card showing
 * its download state. Tapping a card starts the download when the template is missing and ignores
 * the tap while a download is pending or running. Otherwise the tap makes sure the archive is
 * unzipped before handing the template to the TemplateSelection listener. Each holder registers
 * its DownloadListener with DownloadObserver under its template's download path, and it updates
 * its progress view and any visible download dialog only for events whose path matches the
 * template it currently shows. The selected card is marked by comparing each template with the
 * listener's current template.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;

import compat.ResourceCompat;

import download.DownloadConfig;
import download.DownloadManager;

import downloader.DownloadListener;
import downloader.DownloadObserver;

import image.ImageLoader;

import res.R;

import util.FileUtil;
import util.ZipUtil;

import java.util.List;

public class TemplateVerticalAdapter extends BaseAdapter {
    private final TemplateSelection listener;
    /**
     * One drawable shared by all cards, used as the foreground of the selected one.
     */
    private final Drawable selectedForeground;
    private List templates;
    /**
     * Shared across all holders and replaced by each tap that starts a download while
     * AccountManager.enabled is set; it receives events only while it is visible.
     */
    private DialogTemplateDownload downloadDialog;

    public TemplateVerticalAdapter(AppCompatActivity activity, TemplateSelection listener) {
        super(activity);
        this.listener = listener;
        selectedForeground = ResourceCompat.getDrawable(activity, R.drawable.a_shape_frame_selected);
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_template_vertical;
    }

    @Override
    public BaseViewHolder onCreateHolder(View convertView, int viewType) {
        return new TemplateVerticalHolder(convertView, activity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every item must be a TemplateBean.Template, because bind casts to that type.
        holder.bind(position, templates.get(position));
    }

    public void setTemplates(List templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    public class TemplateVerticalHolder extends BaseViewHolder {
        /**
         * Reads the template bound at tap time, so a recycled card acts on its current item.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
                switch (state) {
                    // download pending or running
                    case 2:
                    case 1:
                        break;
                    // not downloaded yet
                    case 0:
                        if (!NetworkUtil.isConnected(mActivity)) {
                            ToastUtil.show(mActivity, R.string.network_failure, 500);
                            return;
                        }
                        // The card shows state 1 at once, before the download manager reports that
                        // the download has started.
                        progressView.setState(1);
                        DownloadManager.download(template.getDownloadPath(), template.getSavePath(), true, downloadListener);
                        if (AccountManager.enabled) {
                            downloadDialog = DialogTemplateDownload.create(template);
                            downloadDialog.show(mActivity.getSupportFragmentManager(), downloadDialog.getTag());
                        }
                        break;
                    // Any other state counts as downloaded: the archive is unzipped if needed, and
                    // the tap does nothing when that fails.
                    default:
                        if (!ZipUtil.ensureUnzipped(template.getSavePath(), template.getUnzipPath())) {
                            return;
                        }
                        listener.setTemplate(template);
                        break;
                }
            }
        };
        public final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadPath) {
                // Each event is checked against the template this holder shows now, because the
                // listener may have been registered under an earlier template's path.
                if (template != null && template.getDownloadPath().equals(downloadPath)) {
                    progressView.setState(2);
                    progressView.setProgress(0);
                    if (downloadDialog != null && downloadDialog.isVisible()) {
                        downloadDialog.onDownloadStart(downloadPath);
                    }
                }
            }

            @Override
            public void onDownloadProgress(String downloadPath, long progress, long max) {
                if (template != null && template.getDownloadPath().equals(downloadPath)) {
                    progressView.setState(2);
                    // Progress is passed as a fraction: 512 of 2048 gives 0.25.
                    progressView.setProgress((float) progress / max);
                    if (downloadDialog != null && downloadDialog.isVisible()) {
                        downloadDialog.onDownloadProgress(downloadPath, progress, max);
                    }
                }
            }

            @Override
            public void onDownloadEnd(String downloadPath, int result) {
                if (template != null && template.getDownloadPath().equals(downloadPath)) {
                    // Result 0 marks the card downloaded and unzips the archive, result 2 also
                    // shows the download error message, and any other result resets the card to
                    // not downloaded.
                    switch (result) {
                        case 0:
                            progressView.setState(3);
                            ZipUtil.unzip(template.getSavePath(), template.getUnzipPath());
                            break;
                        case 2:
                            progressView.setState(0);
                            DownloadManager.showDownloadError(mActivity);
                            break;
                        default:
                            progressView.setState(0);
                            break;
                    }
                    if (downloadDialog != null && downloadDialog.isVisible()) {
                        downloadDialog.onDownloadEnd(downloadPath, result);
                    }
                }
            }
        };
        private ImageView preview;
        private TemplateBean.Template template;
        private DownloadProgressView progressView;

        public TemplateVerticalHolder(View convertView, AppCompatActivity activity) {
            super(convertView, activity);
            preview = convertView.findViewById(R.id.preview);
            progressView = convertView.findViewById(R.id.progressView);
            convertView.setOnClickListener(clickListener);
        }

        @Override
        public void bind(int position, Object item) {
            template = (TemplateBean.Template) item;
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) preview.getLayoutParams();
            // Cards are half of the screen width minus 32 dp and keep the template's aspect ratio:
            // on a 1080 px screen at 3x density the width is (1080 - 96) / 2 = 492, and a 3:4
            // template gets a height of 492 / 0.75 = 656.
            float wh = template.getWidth() / (float) template.getHeight();
            param.width = (ScreenUtil.getScreenWidth(mActivity) - DensityUtils.dp2px(mActivity, 32.0f)) / 2;
            param.height = (int) (param.width / wh);
            preview.setLayoutParams(param);
            ImageLoader.loadImage(mActivity, DownloadConfig.BASE_URL + template.getPreview(), preview, 8);
            // A downloaded archive whose unzip folder is gone is unpacked again on bind, so the
            // files exist before the card is tapped.
            if (DownloadManager.getState(template.getDownloadPath(), template.getSavePath()) == 3 && !FileUtil.exists(template.getUnzipPath())) {
                ZipUtil.unzip(template.getSavePath(), template.getUnzipPath());
            }
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            // Reads the download state again instead of relying on earlier events, and registers
            // the listener for the current path on every call.
            int state = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
            progressView.setState(state);
            DownloadObserver.addListener(template.getDownloadPath(), downloadListener);
            // hide the progress once the template is downloaded
            progressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            // Selection is tested with equals against the listener's template, so a matching card
            // gets the highlight and a recycled card that no longer matches loses it.
            itemView.setForeground(template.equals(listener.getTemplate()) ? selectedForeground : null);
        }
    }
}
