/*
 * Runs the gradient background panel, a horizontal list of gradient presets from ColorManager. A
 * tap writes the chosen gradient into the shared MultiFitConfigure and redraws the background. The
 * adapter reads the current gradient back from the config to draw its highlight. attach snapshots
 * the background params, back restores them unless accept cleared needReset, and accept marks the
 * gradient entry in MultiFitBgView when the config holds a gradient.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.lb.library.DensityUtils;
import configure.MultiFitConfigure;
import decoration.SpaceItemDecoration;
import palette.ColorManager;
import panel.PanelHost;
import res.R;

import java.util.List;

public class MultiFitBgGradientView implements View.OnClickListener, PanelHost {

    private MultiFitActivity mActivity;
    private final View mView;
    private BgGradientAdapter bgGradientAdapter;

    private List<ColorEntity> colorEntities;

    private MultiFitConfigure multiFitConfigure;
    private MultiFitBgView multiFitBgView;

    private boolean needReset;
    private BgParams resetBgParams;

    public MultiFitBgGradientView(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView) {
        this.mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_bg_gradient, null);
        // Consuming every touch keeps taps on the panel from reaching views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_accept).setOnClickListener(this);
        this.colorEntities = ColorManager.getInstance(activity).getGradientColors();
        RecyclerView rvBgGradient = mView.findViewById(R.id.rv_bg_gradient);
        int space = DensityUtils.dp2px(activity, 4f);
        rvBgGradient.addItemDecoration(new SpaceItemDecoration(space, true, false));
        rvBgGradient.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        bgGradientAdapter = new BgGradientAdapter(activity, colorEntities, new BgGradientAdapter.GradientListener() {
            @Override
            public void onGradientSelected(int position, ColorEntity colorEntity) {
                // No selection index is kept here; the highlight follows whatever gradient the
                // config reports.
                multiFitConfigure.setGradient(colorEntity);
                activity.refreshBackground();
            }

            @Override
            public ColorEntity getSelectedGradient() {
                return multiFitConfigure.getGradient();
            }
        });
        rvBgGradient.setAdapter(bgGradientAdapter);
    }

    public void attach(PanelContainer panelContainer) {
        panelContainer.showPanel(this, mView);
        // Taken on every open, so back restores what this visit started with rather than what an
        // earlier visit left.
        resetBgParams = multiFitConfigure.getBgParams();
        needReset = true;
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
            // setSelectedIndex(-8) runs only when the config reports a gradient; with null,
            // MultiFitBgView's selection is left as it was.
            if (multiFitConfigure.getGradient() != null) {
                multiFitBgView.setSelectedIndex(-8);
            }
            mActivity.onBackPressed();
        } else if (id == R.id.iv_back) {
            mActivity.onBackPressed();
        }
    }
}
