/*
 * Runs a titled panel of background pictures. A tap records the row and loads the picture as a
 * bitmap; when the bitmap arrives, it and its path are written into the shared MultiFitConfigure
 * and the background is redrawn. The adapter reads the highlighted row from selectPosition, which
 * attach recomputes from the config's picture path. attach also snapshots the background params,
 * which back restores unless accept cleared needReset. On accept, this panel's openIndex is passed
 * to MultiFitBgView when a row is highlighted.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.lb.library.DensityUtils;
import configure.MultiFitConfigure;
import decoration.SpaceItemDecoration;
import image.ImageLoader;
import panel.PanelHost;
import res.R;

import java.util.List;

public class MultiFitBgImageView implements View.OnClickListener, PanelHost {

    private MultiFitActivity mActivity;
    private View mView;
    private BgImageAdapter bgImageAdapter;
    /**
     * Paths shown by the adapter; attach also searches this list for the config's picture path to
     * find the highlighted row.
     */
    private List<String> mFilePaths;

    private int selectPosition = -1;
    /**
     * Index reported to MultiFitBgView on accept, fixed at construction.
     */
    private int openIndex;

    private MultiFitConfigure multiFitConfigure;
    private MultiFitBgView multiFitBgView;

    private boolean needReset;
    private BgParams resetBgParams;

    public MultiFitBgImageView(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView, int openIndex, List<String> filePaths, String title) {
        this.mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;
        this.openIndex = openIndex;
        this.mFilePaths = filePaths;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_bg_image, null);
        // Consuming every touch keeps taps on the panel from reaching views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_accept).setOnClickListener(this);
        TextView tvTitle = mView.findViewById(R.id.tv_name);
        tvTitle.setText(title);
        RecyclerView rvBgImage = mView.findViewById(R.id.rv_bg_image);
        int space = DensityUtils.dp2px(mActivity, 4f);
        rvBgImage.addItemDecoration(new SpaceItemDecoration(space, true, false));
        rvBgImage.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        bgImageAdapter = new BgImageAdapter(mActivity, mFilePaths, new BgImageAdapter.ImageListener() {
            @Override
            public void onImageSelected(int position, String filePath) {
                // The background changes only when the bitmap arrives, but selectPosition is set
                // at once. A failed load moves the highlight while leaving the background
                // unchanged. A load that ends after a later pick is dropped.
                selectPosition = position;
                ImageLoader.loadBitmap(mActivity, filePath, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (selectPosition != position) {
                            return;
                        }
                        // The path is stored alongside the bitmap so that attach can map the
                        // background back to a row with indexOf.
                        multiFitConfigure.setImageBg(resource);
                        multiFitConfigure.setImageBgPath(filePath);
                        mActivity.refreshBackground();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                // Read straight from the field, so the highlight shows the latest tap even before
                // its bitmap arrives.
                return selectPosition;
            }
        });
        rvBgImage.setAdapter(bgImageAdapter);
    }

    public void attach(PanelContainer panelContainer) {
        panelContainer.showPanel(this, mView);
        // Snapshot taken on each open; onBackPressed restores it while needReset is still true.
        resetBgParams = multiFitConfigure.getBgParams();
        needReset = true;
        // Resync with the config. indexOf gives -1 for a picture not in this list, which clears
        // the highlight, as a non-Bitmap background does.
        selectPosition = -1;
        if (multiFitConfigure.getBackground() instanceof Bitmap) {
            selectPosition = mFilePaths.indexOf(multiFitConfigure.getImageBgPath());
        }
    }

    @Override
    public void onBackPressed() {
        // Back without accept returns the config to the snapshot and redraws.
        if (needReset) {
            multiFitConfigure.setBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_accept) {
            needReset = false;
            // Accepting with no row highlighted closes the panel without changing MultiFitBgView's
            // selection.
            if (selectPosition >= 0) {
                multiFitBgView.setSelectedIndex(openIndex);
            }
            mActivity.onBackPressed();
        } else if (id == R.id.iv_back) {
            mActivity.onBackPressed();
        }
    }
}
