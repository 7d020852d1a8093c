/*
 * Lists shop frames in a vertical RecyclerView through FrameListAdapter and applies a picked frame
 * through ShopActivity.useFrame. onBindView sets up the list, shows frames already held by
 * ResourceManager, then asks it to load frames. FrameUpdateEvent re-reads the frame bean, while
 * FrameRefreshEvent only refreshes the adapter. A frame chosen through the adapter's FrameSelector
 * or announced by FrameSelectedEvent is applied only while this fragment is visible and its
 * activity is on top in ActivityTracker.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resource.ResourceManager;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.FrameListAdapter;
import com.prisario.photoeditor.adapter.FrameSelector;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.lb.library.ActivityTracker;

import event.FrameRefreshEvent;
import event.FrameSelectedEvent;
import event.FrameUpdateEvent;

import org.greenrobot.eventbus.Subscribe;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

public class ShopFrameFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FrameListAdapter frameListAdapter;
    private FrameBean frameBean;
    /**
     * Index to scroll to after the first non-null frame data; -1 means none.
     */
    private int openIndex = -1;

    @Subscribe
    public void onFrameRefresh(FrameRefreshEvent event) {
        frameListAdapter.refresh();
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        frameBean = ResourceManager.getFrameBean();
        if (frameBean == null) {
            return;
        }
        frameListAdapter.setFrameBean(frameBean);
        if (openIndex >= 0) {
            // The adapter position is twice the index; for example, index 3 puts row 6 at the top
            // edge. The index is then cleared, so only the first update scrolls.
            layoutManager.scrollToPositionWithOffset(openIndex * 2, 0);
            openIndex = -1;
        }
    }

    @Subscribe
    public void onSelectedFrame(FrameSelectedEvent event) {
        // The event reaches every subscriber, so a hidden fragment, or one whose activity is not
        // on top, ignores it instead of applying the frame.
        if (!isVisible()) {
            return;
        }
        if (ActivityTracker.getInstance().getTopActivity() == mActivity) {
            ((ShopActivity) mActivity).useFrame(event.getFrame());
        }
    }

    public static ShopFrameFragment create(int openIndex) {
        ShopFrameFragment shopFrameFragment = new ShopFrameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_open_index", openIndex);
        shopFrameFragment.setArguments(bundle);
        return shopFrameFragment;
    }

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.fragment_shop_frame;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            openIndex = getArguments().getInt("key_open_index", -1);
        }
        recyclerView = view.findViewById(ResourceIds.recycler_view);
        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        frameListAdapter = new FrameListAdapter(mActivity, new FrameSelector() {
            @Override
            public void setFrame(FrameBean.Frame frame) {
                // Same visibility and top-activity check as onSelectedFrame, so a tap reaches
                // ShopActivity only from the screen the user is looking at.
                if (isVisible() && ActivityTracker.getInstance().getTopActivity() == mActivity) {
                    ((ShopActivity) mActivity).useFrame(frame);
                }
            }

            @Override
            public FrameBean.Frame getFrame() {
                // The shop list reports no frame as currently selected.
                return null;
            }
        });
        recyclerView.setAdapter(frameListAdapter);
        // Called with null because the event is unused; existing frames show before loadFrames is
        // asked for fresh data.
        onFrameUpdate(null);
        ResourceManager.loadFrames();
    }
}
