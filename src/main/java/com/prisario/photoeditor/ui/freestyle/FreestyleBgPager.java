/*
 * Builds the background tab of the freestyle editor: a horizontal list of background groups. A
 * click sets a plain white or black background on the shared FreestyleBgView, starts the color
 * picker, or opens a color, gradient or matte panel inside the shared OverlayContainer. The
 * selected index lives in FreestyleBgMenu, and the adapter reads it back through getCheckedIndex,
 * so the menu and this list agree on the selection. Back presses close an open panel first and
 * only then fall through to the base pager.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.freestyle.FreestyleBgView;
import com.lb.library.DensityUtils;
import decoration.SpaceItemDecoration;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

public class FreestyleBgPager extends BasePagerItem {
    public FreestyleActivity activity;
    public RecyclerView recyclerView;
    public FreestyleBgView bgView;
    public FreestyleBgMenu bgMenu;
    public OverlayContainer container;
    public BgAdapter adapter;

    public FreestyleBgPager(FreestyleActivity activity, FreestyleBgView bgView, FreestyleBgMenu bgMenu, OverlayContainer container) {
        super(activity);
        this.activity = activity;
        this.bgView = bgView;
        this.bgMenu = bgMenu;
        this.container = container;
        initView();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(IdTableFirst.freestyleBgPager, null);
        recyclerView = mContentView.findViewById(ResourceIds.bgRecyclerView);
        // The same 4dp value feeds both spacing arguments of the SpaceItemDecoration below.
        int margin = DensityUtils.dp2px(activity, 4f);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, margin, margin));
        adapter = new BgAdapter(activity, new BgAdapter.Listener() {

            // -2 opens the color picker, -5/-6 set white/black, -7/-8/-9 open the color, gradient and matte panels
            @Override
            public void onGroupClick(BgGroup item) {
                // Any resource index other than the six handled here is ignored.
                if (item.getResourcesIndex() == -2) {
                    activity.onColorPickerStart();
                } else if (item.getResourcesIndex() == -6) {
                    // Every choice except -2 ends picker mode first, so choosing a fixed color or
                    // opening a panel also leaves picker mode.
                    activity.onColorPickerEnd();
                    bgView.setColorBg(Color.BLACK, false);
                    // Only the white and black choices store the clicked index in the menu in this
                    // listener; the panel choices leave the stored selection untouched here.
                    bgMenu.setSelectedIndex(item.getResourcesIndex());
                } else if (item.getResourcesIndex() == -5) {
                    activity.onColorPickerEnd();
                    bgView.setColorBg(Color.WHITE, false);
                    bgMenu.setSelectedIndex(item.getResourcesIndex());
                } else if (item.getResourcesIndex() == -7) {
                    activity.onColorPickerEnd();
                    new FreestyleBgColorView(activity, bgView, bgMenu).attach(container);
                } else if (item.getResourcesIndex() == -8) {
                    activity.onColorPickerEnd();
                    new FreestyleBgGradientView(activity, bgView, bgMenu).attach(container);
                } else if (item.getResourcesIndex() == -9) {
                    activity.onColorPickerEnd();
                    new FreestyleBgMatteView(activity, bgView, bgMenu).attach(container);
                }
            }

            @Override
            public void onBeanClick(ResourceBean.GroupBean item) {

            }

            @Override
            public int getCheckedIndex() {
                return bgMenu.getSelectedIndex();
            }

            @Override
            public int getPickerColor() {
                // The cast assumes getBgObject holds an Integer color whenever isPickerColor is
                // true; in every other case 0 is returned.
                return bgView.isPickerColor() ? (int) bgView.getBgObject() : 0;
            }
        }, false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onBackPressed() {
        // An open overlay panel takes the back press first; the base pager handles it only when no
        // panel was showing.
        if (container.dismissTopView()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void refreshData() {
        adapter.refresh();
    }
}
