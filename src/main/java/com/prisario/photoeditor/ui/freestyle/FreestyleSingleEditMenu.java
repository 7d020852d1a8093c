/*
 * Drives the single-item edit bar of the freestyle editor: a horizontally scrolling navigation bar
 * whose buttons act on the layout currently selected in the FreeStyleView. Each button is
 * identified by the integer tag on its child view. onNavigationClick turns the clicked child's tag
 * into a flip, rotate, crop, edit, filter, position or menu action. show() hides the position
 * button when nothing usable is selected, and hide() does nothing, so the bar keeps its state
 * between shows.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.fragment.FreestylePositionFragment;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;

import collage.FreestyleItem;
import collage.FreestyleLayout;
import collage.FreestylePhoto;
import navigation.OnNavigationClickListener;
import u5.AdHelper;
import helper.DocumentLauncherHelper;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

public class FreestyleSingleEditMenu extends BaseMenu implements View.OnClickListener, OnNavigationClickListener {
    private FreestyleActivity mActivity;
    private FreeStyleView mFreeStyleView;
    private CustomHorizontalScrollView singleScrollView;
    private NavigationLayout navigationLayout;
    private boolean init;

    public FreestyleSingleEditMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        mActivity = activity;
        mFreeStyleView = freeStyleView;
        initView();
    }

    @Override
    public int getLayoutId() {
        return IdTableFirst.freestyleSingleEditMenu;
    }

    @Override
    public int getContainerViewId() {
        return ResourceIds.menuContainer;
    }

    @Override
    public void show() {
        FreestyleLayout layout = mFreeStyleView.getCurrentLayout();
        // Fit is disabled when there is no current layout or its item is of the empty type; only
        // the child tagged 0, which opens the position fragment, is hidden.
        boolean disableFit = layout == null || layout.getItem().getType() == FreestyleItem.TYPE_EMPTY;
        for (int i = 0; i < navigationLayout.getChildCount(); i++) {
            View child = navigationLayout.getChildAt(i);
            // Every child must carry an Integer tag, or this unboxing fails.
            int type = (int) child.getTag();
            if (type == 0) {
                child.setVisibility(disableFit ? View.GONE : View.VISIBLE);
            }
        }
        // The first show leaves the scroll position alone so the one-time hint set up in initView
        // is not cut short; every later show starts from the beginning.
        if (init) {
            singleScrollView.scrollToStart();
        }
        init = true;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public void hide() {

    }

    public void initView() {
        view.findViewById(ResourceIds.singleEditHide).setOnClickListener(this);
        singleScrollView = view.findViewById(ResourceIds.singleScrollView);
        navigationLayout = view.findViewById(ResourceIds.navigationLayout);
        navigationLayout.setOnNavigationClickListener(this);
        AdHelper.setupNavigation(mActivity, navigationLayout, AccountManager.getInstance().getConfig().getEditNavigation());
        // scroll to the end and back once to hint that the bar can be scrolled
        singleScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, because global layout fires on every layout pass and the hint
                // must run only once.
                singleScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                singleScrollView.scrollToEnd();
                singleScrollView.scrollToStart(1000L);
            }
        });
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 72f);
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public boolean hideNavigationBar() {
        return AccountManager.navigationBarHidden;
    }

    @Override
    public void onNavigationClick(int id) {
        FreestyleLayout currentLayout = mFreeStyleView.getCurrentLayout();
        // With no selected layout no action applies, so the menu is simply closed.
        if (currentLayout == null) {
            mActivity.hideMenu();
            return;
        }
        // id is used as a child index, and the action comes from that child's tag.
        int tag = (int) navigationLayout.getChildAt(id).getTag();
        switch (tag) {
            case 7:
                mActivity.showAddMenu(1);
                return;
            case 1:
                mActivity.showLayoutMenu(2);
                return;
            case 0:
                mActivity.startFragment(new FreestylePositionFragment());
                return;
            case 4:
                // Flips and rotation change the layout in place; invalidate redraws the view to
                // show the change.
                currentLayout.flipHorizontal();
                mFreeStyleView.invalidate();
                return;
            case 5:
                currentLayout.flipVertical();
                mFreeStyleView.invalidate();
                return;
            case 6:
                currentLayout.rotate();
                mFreeStyleView.invalidate();
                return;
            case 3:
                FreestylePhoto photo = mFreeStyleView.getCurrentPhoto();
                if (photo != null) {
                    // 65 and 66 are passed through to the crop and edit launchers; with no current
                    // photo the switch breaks instead and the menu is hidden.
                    DocumentLauncherHelper.startCrop(mActivity, 65, photo.getPhoto().getData(), photo.getCropConfig());
                    return;
                }
                break;
            case 2:
                if (mFreeStyleView.getCurrentPhoto() != null) {
                    DocumentLauncherHelper.startEdit(mActivity, mFreeStyleView.getCurrentPhoto().getSource(), 66);
                    return;
                }
                break;
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                // Tags 100 to 105 are forwarded unchanged to the filter menu.
                mActivity.showFilterMenu(tag);
                return;
            // Unknown tags return without closing the menu; only the crop and edit cases with no
            // photo reach the hideMenu call below.
            default:
                return;
        }
        mActivity.hideMenu();
    }
}
