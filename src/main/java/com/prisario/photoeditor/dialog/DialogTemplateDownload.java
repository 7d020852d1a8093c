/*
 * Follows one poster template's download. It shows the template preview and moves a progress bar
 * as download events arrive. On success it shows a done message and closes itself four seconds
 * later; on failure it closes at once. The template travels as a Parcelable argument, so it is
 * back after recreation. Events for other downloads are ignored by comparing each event id with
 * the template's download path, and the close button always dismisses.
 */
package com.prisario.photoeditor.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.entity.TemplateBean;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableUtil;
import com.lb.library.StringUtil;

import app.ids.Ids;
import app.ids.Layouts;
import app.ids.Strings;

import download.DownloadConfig;
import downloader.DownloadListener;
import image.ImageLoader;
import callback.ViewSizeChangeListener;

/**
 * Shows the download of a poster template: its preview, the progress, and "done" for a few
 * seconds before it closes. It follows the events its opener forwards while it is visible.
 */
public class DialogTemplateDownload extends BDialog<BActivity> implements View.OnClickListener, DownloadListener {

    private static final String KEY_TEMPLATE = "KEY_TEMPLATE";
    private ProgressBar mProgressBar;
    private TextView tvDownloadText;
    private TemplateBean.Template template;

    public static DialogTemplateDownload create(TemplateBean.Template template) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_TEMPLATE, template);
        DialogTemplateDownload dialog = new DialogTemplateDownload();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Drawable createBackgroundDrawable() {
        return DrawableUtil.createRoundRectDrawable(DensityUtils.dp2px(mActivity, 14), Color.WHITE);
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams attr) {
        super.resetWindowLayoutParams(attr);
        // Moves the window up by 32 dp from where the base class places it.
        attr.y = -DensityUtils.dp2px(mActivity, 32);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * Kept in a field so the same instance can later be removed from the progress bar's queue.
     */
    private final Runnable mAutoDismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            template = getArguments().getParcelable(KEY_TEMPLATE);
        }
        View root = LayoutInflater.from(getContext()).inflate(Layouts.downloadDialog, null);
        root.findViewById(Ids.closeButton).setOnClickListener(this);
        ImageView imageView = root.findViewById(Ids.previewImage);
        // The preview URL is the server base URL joined with the template's relative preview path.
        ImageLoader.loadImage(mActivity, DownloadConfig.BASE_URL + template.getPreview(), imageView, 8);
        tvDownloadText = root.findViewById(Ids.downloadText);
        mProgressBar = root.findViewById(Ids.progressBar);
        NativeAdsContainer adsContainer = root.findViewById(Ids.nativeAdsContainer);
        // The ad slot is optional in the layout; when present, the adSpace view is hidden while
        // the ad container has zero height and shown once it has height.
        if (adsContainer != null) {
            adsContainer.setOnViewSizeChangeListener(new ViewSizeChangeListener() {
                @Override
                public void onViewSizeChanged(int w, int h) {
                    root.findViewById(Ids.adSpace).setVisibility(h == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending auto-close so it cannot dismiss the dialog after its views are gone.
        mProgressBar.removeCallbacks(mAutoDismissTask);
        super.onDestroyView();
    }

    @Override
    public void onDownloadStart(String id) {
        if (template != null && StringUtil.isEquals(id, template.getDownloadPath())) {
            tvDownloadText.setText(Strings.downloading);
            mProgressBar.setProgress(0);
        }
    }

    @Override
    public void onDownloadProgress(String id, long current, long total) {
        if (template != null && StringUtil.isEquals(id, template.getDownloadPath())) {
            // Progress scales the byte ratio to the bar's max; for example, 250 of 1000 bytes on a
            // max of 100 gives 25.
            mProgressBar.setProgress((int) ((float) current / total * mProgressBar.getMax()));
        }
    }

    @Override
    public void onDownloadEnd(String id, int errorCode) {
        if (template != null && StringUtil.isEquals(id, template.getDownloadPath())) {
            // Error code 0 means success; any other code closes the dialog without a message.
            if (errorCode == 0) {
                tvDownloadText.setText(Strings.downloadSuccess);
                mProgressBar.setProgress(100);
                mProgressBar.removeCallbacks(mAutoDismissTask);
                // Removing before posting restarts the 4000 ms timer if success is reported twice.
                mProgressBar.postDelayed(mAutoDismissTask, 4000);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }
}
