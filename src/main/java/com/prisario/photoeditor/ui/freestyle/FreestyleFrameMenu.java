package com.prisario.photoeditor.ui.freestyle;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.FrameListAdapter;
import com.prisario.photoeditor.adapter.FrameSelector;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.ui.base.BaseMenu;

import resource.ResourceManager;

/**
 * Frame menu of the freestyle editor: the frames of the catalogue by category (a frame is
 * downloaded on its first tap), the "no frame" entry, and the frame shop. A chosen frame is drawn
 * over the collage at once.
 */
public class FreestyleFrameMenu extends BaseMenu implements View.OnClickListener {
    /** Request code of the frame shop, answered with "key_use_frame". */
    public static final int REQUEST_SHOP = 36;

    private final FreestyleActivity activity;
    private final FrameListAdapter frameAdapter;
    private final View loadingView;

    public FreestyleFrameMenu(FreestyleActivity activity) {
        super(activity);
        this.activity = activity;
        view.findViewById(R.id.frameMenuDone).setOnClickListener(this);
        view.findViewById(R.id.frameMenuShop).setOnClickListener(this);
        loadingView = view.findViewById(R.id.frameMenuLoading);
        RecyclerView recyclerView = view.findViewById(R.id.frameMenuRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        frameAdapter = new FrameListAdapter(activity, new FrameSelector() {
            @Override
            public void setFrame(FrameBean.Frame frame) {
                // A download that ends after the menu was closed does not change the collage.
                if (FreestyleFrameMenu.this.activity.menuManager.isCurrent(FreestyleFrameMenu.this)) {
                    selectFrame(frame);
                }
            }

            @Override
            public FrameBean.Frame getFrame() {
                return FreestyleFrameMenu.this.activity.getCurrentFrame();
            }
        });
        recyclerView.setAdapter(frameAdapter);
        updateFrames();
        if (ResourceManager.getFrameBean() == null) {
            // The catalogue is loaded once; FrameUpdateEvent then calls updateFrames.
            ResourceManager.loadFrames();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.freestyle_frame_menu;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 280f);
    }

    /**
     * Takes the frame catalogue in again (it was loaded or changed).
     */
    public void updateFrames() {
        FrameBean frameBean = ResourceManager.getFrameBean();
        loadingView.setVisibility(frameBean == null ? View.VISIBLE : View.GONE);
        if (frameBean != null) {
            frameAdapter.setFrameBean(frameBean);
        }
    }

    /**
     * Redraws the rows (selection and download states).
     */
    public void refreshFrames() {
        frameAdapter.refresh();
    }

    /**
     * Draws the frame over the collage (null removes it).
     */
    public void selectFrame(FrameBean.Frame frame) {
        activity.setFrame(frame);
        frameAdapter.refresh();
    }

    @Override
    public void show() {
        frameAdapter.refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frameMenuDone) {
            activity.hideMenu();
        } else if (id == R.id.frameMenuShop) {
            ShopActivity.openActivity(activity, 0, ShopActivity.PAGER_FRAME, false, REQUEST_SHOP);
        }
    }
}
