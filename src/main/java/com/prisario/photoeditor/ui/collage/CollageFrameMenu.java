/*
 * Shows a bottom-sheet list of frames; tapping one applies it to the activity at once. The frame
 * in use when the menu was built is kept in currentFrame. Back or close reverts to it, and done
 * makes the applied frame the new baseline. show sizes a mask view and makes collageParentView
 * intercept events, and hide undoes both. Frame data comes from ResourceManager.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import resource.ResourceManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.FrameListAdapter;
import com.prisario.photoeditor.adapter.FrameSelector;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.ActivityTracker;

public class CollageFrameMenu extends BaseMenu {

    public CollageActivity activity;
    public View maskView;
    public LinearLayout sheetLayout;
    public RecyclerView frameRecyclerView;
    public FrameListAdapter frameAdapter;
    public FrameBean frameBean; // 边框列表
    public FrameBean.Frame currentFrame; // 当前使用的边框

    public CollageFrameMenu(CollageActivity activity) {
        super(activity);
        this.activity = activity;
        // Looked up from the activity before initView, since show and hide toggle it.
        maskView = activity.findViewById(ResourceIds.frame_mask);
        initView();
    }

    @Override
    public int getLayoutId() {
        return IdTableFirst.layout_collage_frame_menu;
    }

    @Override
    public int getContainerViewId() {
        return ResourceIds.menu_container;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int containerBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public boolean isClickSpaceBack() {
        return false;
    }

    public void initView() {
        // This snapshot of currentFrame is the baseline that onBackPressed reverts to.
        sheetLayout = view.findViewById(ResourceIds.bottom_sheet);
        view.findViewById(ResourceIds.frame_close).setOnClickListener(clickListener);
        view.findViewById(ResourceIds.frame_done).setOnClickListener(clickListener);
        frameRecyclerView = view.findViewById(ResourceIds.frame_recycler_view);
        frameRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        frameAdapter = new FrameListAdapter(activity, new FrameSelector() {
            @Override
            public void setFrame(FrameBean.Frame frame) {
                // Taps apply a frame only while this menu is the current one and the activity is
                // on top; otherwise they are ignored.
                if (activity.menuManager.isCurrent(CollageFrameMenu.this)
                        && ActivityTracker.getInstance().getTopActivity() == activity) {
                    applyFrame(frame);
                }
            }

            @Override
            public FrameBean.Frame getFrame() {
                return activity.getCurrentFrame();
            }
        });
        frameRecyclerView.setAdapter(frameAdapter);
        currentFrame = activity.getCurrentFrame();
        // If getFrameBean returns null the adapter is left untouched. loadFrames is called
        // afterwards, and loadFrameBean can be called again to fill the list.
        loadFrameBean();
        ResourceManager.loadFrames();
    }

    public void loadFrameBean() {
        frameBean = ResourceManager.getFrameBean();
        if (frameBean == null) {
            return;
        }
        frameAdapter.setFrameBean(frameBean);
    }

    public void refreshList() {
        frameAdapter.refresh();
    }

    public void applyFrame(FrameBean.Frame frame) {
        activity.setFrame(frame);
        // Refreshing after setFrame lets the list's marks follow the new frame, which the adapter
        // reads through getFrame.
        frameAdapter.refresh();
    }

    @Override
    public void show() {
        // Mask height is the sheet's peek height plus the container's bottom padding. For example,
        // a 200px peek and 48px padding give 248px.
        View containerbBottom = activity.findViewById(getContainerViewId());
        BottomSheetBehavior behavior = BottomSheetBehavior.from(sheetLayout);
        ViewGroup.LayoutParams layoutParams = maskView.getLayoutParams();
        layoutParams.height = behavior.getPeekHeight() + containerbBottom.getPaddingBottom();
        maskView.setLayoutParams(layoutParams);
        maskView.setVisibility(View.VISIBLE);
        // The collage parent intercepts events while the menu is shown; hide turns this off.
        activity.collageParentView.setInterceptEvent(true);
    }

    @Override
    public void hide() {
        maskView.setVisibility(View.GONE);
        activity.collageParentView.setInterceptEvent(false);
    }

    @Override
    public boolean isConsumeEvent() {
        return false;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Reference comparison: if the frame on the activity differs from the baseline, the
        // baseline is applied again before the base class handles back.
        if (currentFrame != activity.getCurrentFrame()) {
            applyFrame(currentFrame);
        }
        return super.onBackPressed();
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Close goes through the activity's back handling, which reaches onBackPressed and
            // reverts the frame.
            if (id == ResourceIds.frame_close) {
                activity.onBackPressed();
            } else if (id == ResourceIds.frame_done) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(sheetLayout);
                // Done first collapses an expanded sheet. Only a tap while not expanded commits:
                // currentFrame is updated so onBackPressed finds no difference and keeps the
                // frame.
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    currentFrame = activity.getCurrentFrame();
                    activity.onBackPressed();
                }
            }
        }
    };
}
