/*
 * Runs the solid-colour background panel, a centred horizontal list of preset colours from
 * ColorManager. A tap writes the colour into the shared MultiFitConfigure, redraws the background
 * and moves the highlight, which the adapter reads back from the config through getSelectedColor.
 * attach snapshots the background params and works out which preset, if any, is current. Back
 * restores the snapshot unless accept cleared needReset, and accept marks the colour entry in
 * MultiFitBgView only when a preset is chosen.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import configure.MultiFitConfigure;
import decoration.SpaceItemDecoration;
import palette.ColorManager;
import panel.PanelHost;
import res.R;

public class MultiFitBgColorView implements View.OnClickListener, PanelHost {

    private MultiFitActivity mActivity;
    private View mBgColorLayout;
    private ColorAdapter colorAdapter;
    private RecyclerView rvColor;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Adapter index of the chosen preset, or -1 when the background is not one of the presets.
     */
    private int selectPosition = -1;

    private MultiFitConfigure multiFitConfigure;
    private MultiFitBgView multiFitBgView;

    private boolean needReset;
    private BgParams resetBgParams;

    public MultiFitBgColorView(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView) {
        this.mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;
        mBgColorLayout = activity.getLayoutInflater().inflate(R.layout.layout_bg_color, null);
        // Consuming every touch keeps taps on the panel from reaching views beneath it.
        mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBgColorLayout.findViewById(R.id.iv_back).setOnClickListener(this);
        mBgColorLayout.findViewById(R.id.iv_accept).setOnClickListener(this);
        rvColor = mBgColorLayout.findViewById(R.id.rv_bg_color);
        int padding = DensityUtils.dp2px(activity, 16f);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, padding, padding));
        centerLayoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);
        colorAdapter = new ColorAdapter(activity, ColorManager.getInstance(activity).getColors(), new ColorAdapter.ColorListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // The colour is written with false as the second argument, and the background is
                // redrawn before the highlight moves.
                multiFitConfigure.setBgColor(color, false);
                activity.refreshBackground();
                selectPosition = position;
                colorAdapter.notifySelectChanged();
            }

            @Override
            public int getSelectedColor() {
                // Returns the background colour only when it is an Integer that was not picked; in
                // every other case the result is -1.
                if (multiFitConfigure.getBackground() instanceof Integer && !multiFitConfigure.isPickedColor()) {
                    return (int) multiFitConfigure.getBackground();
                }
                return -1;
            }
        });
        rvColor.setAdapter(colorAdapter);
    }

    public void attach(PanelContainer panelContainer) {
        panelContainer.showPanel(this, mBgColorLayout);
        resetBgParams = multiFitConfigure.getBgParams();
        needReset = true;
        // Only a non-picked Integer background maps to a preset; any other background, or a
        // colour not in the list, leaves no preset chosen.
        selectPosition = -1;
        if (multiFitConfigure.getBackground() instanceof Integer && !multiFitConfigure.isPickedColor()) {
            int position = colorAdapter.indexOfColor((int) multiFitConfigure.getBackground());
            if (position >= 0) {
                selectPosition = position;
            }
        }
        colorAdapter.notifySelectChanged();
        // Posting defers the scroll to a later pass of the main thread's queue, after the panel
        // just shown has had a chance to lay out; with no preset chosen, no scroll happens.
        rvColor.post(new Runnable() {
            @Override
            public void run() {
                if (selectPosition != -1) {
                    centerLayoutManager.smoothScrollToPosition(rvColor, new RecyclerView.State(), selectPosition);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back without accept returns the config to the snapshot taken in attach and redraws.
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
            // selectPosition stays -1 after attach when the background is not a listed preset and
            // no preset was tapped since. Accepting in that state closes the panel without calling
            // setSelectedIndex.
            if (selectPosition >= 0) {
                multiFitBgView.setSelectedIndex(-7);
            }
            mActivity.onBackPressed();
        } else if (id == R.id.iv_back) {
            mActivity.onBackPressed();
        }
    }
}
