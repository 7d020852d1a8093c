/*
 * Lets the user pick a collage frame from a list while the host activity previews it, and puts
 * back the entry frame if the user leaves without confirming. All frame reads and writes go
 * through getCurrentFrame and setFrame, which dispatch on which of three activities hosts the
 * fragment; setFrame also refreshes the list. The list is filled from ResourceManager on bind and
 * again on each FrameUpdateEvent, while refresh and selection events and a frame-shop result
 * refresh the list or apply a frame. lastFrame holds the fallback frame and is moved forward on
 * confirm.
 */
package com.prisario.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import resource.ResourceManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.FrameListAdapter;
import com.prisario.photoeditor.adapter.FrameSelector;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.lb.library.ActivityTracker;

import event.FrameRefreshEvent;
import event.FrameSelectedEvent;
import event.FrameUpdateEvent;

import download.DownloadManager;

import org.greenrobot.eventbus.Subscribe;

public class CollageFrameFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_bottom_sheet;
    private FrameBean frameBean;
    /**
     * Frame active when the view was bound, updated on confirm; onBack compares it by reference
     * with the current frame.
     */
    private FrameBean.Frame lastFrame;

    private BaseActivity mActivity;
    private RecyclerView recyclerView;
    private FrameListAdapter frameListAdapter;

    @Subscribe
    public void onFrameRefresh(FrameRefreshEvent event) {
        frameListAdapter.refresh();
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        // Also called directly with null from onBindView, since the event is not read; when
        // ResourceManager has no frame data yet, the adapter is left unchanged.
        frameBean = ResourceManager.getFrameBean();
        if (frameBean == null) return;
        frameListAdapter.setFrameBean(frameBean);
    }

    @Subscribe
    public void onSelectedFrame(FrameSelectedEvent event) {
        setFrame(event.getFrame());
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.layoutCollageFrame;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mActivity = (BaseActivity) context;
    }

    @Override
    public boolean onBack() {
        // Leaving without confirming restores the frame that was active on entry.
        if (lastFrame != getCurrentFrame()) {
            // After confirm, lastFrame equals the current frame, so leaving does not change
            // anything.
            setFrame(lastFrame);
        }
        return super.onBack();
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);
        ll_bottom_sheet = view.findViewById(ResourceIds.llBottomSheet);
        view.findViewById(ResourceIds.cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.confirm).setOnClickListener(this);
        recyclerView = view.findViewById(ResourceIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        frameListAdapter = new FrameListAdapter(this.mActivity, new FrameSelector() {
            @Override
            public void setFrame(FrameBean.Frame frame) {
                // Selections from the list are applied only when this fragment is visible and its
                // activity is on top, so list callbacks arriving while another screen is in front
                // leave the frame alone.
                if (isVisible() && ActivityTracker.getInstance().getTopActivity() == mActivity) {
                    CollageFrameFragment.this.setFrame(frame);
                }
            }

            @Override
            public FrameBean.Frame getFrame() {
                return getCurrentFrame();
            }

        });
        recyclerView.setAdapter(frameListAdapter);

        // Captured before any list interaction, so onBack can undo every preview made afterwards.
        lastFrame = getCurrentFrame();

        // Fills the list from data ResourceManager already holds, then asks it to load frames; any
        // later FrameUpdateEvent refills the list.
        onFrameUpdate(null);
        ResourceManager.loadFrames();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.cancel) {
            onBackPressed();
        } else if (id == ResourceIds.confirm) {
            // Confirm while the bottom sheet is expanded only collapses it; confirming again
            // commits the current frame and closes.
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(ll_bottom_sheet);
            if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                lastFrame = getCurrentFrame();
                onBackPressed();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Downloads from DownloadManager are cancelled whenever this view is destroyed.
        DownloadManager.cancelAll();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_FRAME_SHOP with non-null data is read, and the frame is
        // applied only if the "key_use_frame" extra holds one.
        if (requestCode == CollageActivity.REQUEST_FRAME_SHOP && Activity.RESULT_OK == resultCode && data != null) {
            FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
            if (frame != null) {
                setFrame(frame);
            }
        }
    }

    /**
     * Returns null when the host is none of the three activities.
     */
    public FrameBean.Frame getCurrentFrame() {
        if (mActivity instanceof CollageActivity) {
            return ((CollageActivity) mActivity).getCurrentFrame();
        } else if (mActivity instanceof FreestyleActivity) {
            return ((FreestyleActivity) mActivity).getCurrentFrame();
        } else if (mActivity instanceof MultiFitActivity) {
            return ((MultiFitActivity) mActivity).getCurrentFrame();
        }
        return null;
    }

    public void setFrame(FrameBean.Frame frame) {
        if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).setFrame(frame);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).setFrame(frame);
        } else if (mActivity instanceof MultiFitActivity) {
            ((MultiFitActivity) mActivity).setFrame(frame);
        }
        // The list is refreshed even when no host matched, so its selection always follows
        // getCurrentFrame.
        frameListAdapter.refresh();
    }

}
