package com.prisario.photoeditor.ui.freestyle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;
import androidx.appcompat.app.AppCompatActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageBgView;

import panel.PanelHost;

/**
 * Base of the background panels shown over the background menu: a title, a list, back and
 * accept. The background is snapshotted when the panel opens and restored on back unless the
 * choice was accepted.
 */
abstract class FreestyleBgPanel implements PanelHost, View.OnClickListener {
    protected final AppCompatActivity activity;
    protected final CollageBgView bgView;
    protected final BgSelection bgMenu;
    protected final View panelView;
    protected final RecyclerView recyclerView;
    private BgParams resetParams;
    private boolean accepted;
    private boolean chosen;

    FreestyleBgPanel(AppCompatActivity activity, CollageBgView bgView, BgSelection bgMenu, int titleRes) {
        this.activity = activity;
        this.bgView = bgView;
        this.bgMenu = bgMenu;
        panelView = activity.getLayoutInflater().inflate(R.layout.freestyle_bg_panel, null);
        // The panel takes every touch so nothing under it reacts.
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((TextView) panelView.findViewById(R.id.panelTitle)).setText(titleRes);
        panelView.findViewById(R.id.panelBack).setOnClickListener(this);
        panelView.findViewById(R.id.panelAccept).setOnClickListener(this);
        recyclerView = panelView.findViewById(R.id.panelRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
    }

    /**
     * Shows the panel in the menu's overlay container.
     */
    public void attach(OverlayContainer container) {
        resetParams = bgView.getBgParams();
        accepted = false;
        chosen = false;
        container.attachView(this, panelView);
    }

    /**
     * Marks that an entry of this panel was applied to the background.
     */
    protected void onChosen() {
        chosen = true;
    }

    /**
     * The background-menu index this panel's choices stand for.
     */
    protected abstract int getSelectedIndex();

    @Override
    public void onBackPressed() {
        if (!accepted) {
            bgView.setBgParams(resetParams);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.panelAccept) {
            accepted = true;
            if (chosen) {
                bgMenu.setSelectedIndex(getSelectedIndex());
            }
        }
        activity.onBackPressed();
    }
}
