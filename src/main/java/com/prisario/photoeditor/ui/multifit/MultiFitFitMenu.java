/*
 * Runs a bottom menu whose navigation tabs switch among background, border, shadow and size panels
 * stacked in one FrameLayout. Each panel is built on first use and added to fitOneLevelView; later
 * selections only bring it to the front. All panels share the same MultiFitConfigure and keep
 * their state between switches. The background panel also receives bgTwoLevelMenu, and back
 * presses are offered to that second-level menu. Image-pick results and group openings reach the
 * background panel only once it exists.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.navigation.NavigationLayout;

import navigation.OnNavigationClickListener;
import configure.MultiFitConfigure;
import u5.AdHelper;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

public class MultiFitFitMenu extends BaseMenu implements View.OnClickListener, OnNavigationClickListener {
	private NavigationLayout navigationLayout;
	private BgTwoLevelMenu bgTwoLevelMenu;
	private MultiFitActivity mActivity;
	private FrameLayout fitOneLevelView;
	private MultiFitConfigure multiFitConfigure;
	private MultiFitBgView multiFitBgView;
	private MultiFitBorderView multiFitBorderView;
	private MultiFitSizeView multiFitSizeView;
	private MultiFitShadowView multiFitShadowView;

	public MultiFitFitMenu(MultiFitActivity activity, MultiFitConfigure multiFitConfigure) {
		super(activity);
		this.mActivity = activity;
		this.multiFitConfigure = multiFitConfigure;
		initView();
	}

	@Override
	public int getHeight() {
		return DensityUtils.dp2px(mActivity, 258);
	}

	@Override
	public int getLayoutId() {
		return IdTableFirst.layoutMultiFitFitMenu;
	}

	@Override
	public void hide() {
		showBgMenu(false);
	}

	public void initView() {
		view.findViewById(ResourceIds.btnClose).setOnClickListener(this);
		fitOneLevelView = view.findViewById(ResourceIds.fitOneLevelLayout);
		bgTwoLevelMenu = new BgTwoLevelMenu(view.findViewById(ResourceIds.fitTwoLevelLayout));
		navigationLayout = this.view.findViewById(ResourceIds.navigationLayout);
		navigationLayout.setOnNavigationClickListener(this);
		AdHelper.applyNavigationStyle(mActivity, navigationLayout, AccountManager.getInstance().getSkin().getColorScheme());
		// The first item is selected, then its tag, rather than its index, decides which panel
		// opens first. Unboxing to int throws if that child has no tag.
		navigationLayout.selectItem(0);
		int tag = (int) navigationLayout.getChildAt(0).getTag();
		if (tag == 0) {
			showBgMenu(true);
		} else if (tag == 1) {
			showBorderMenu();
		} else if (tag == 2) {
			showShadowMenu();
		} else if (tag == 3) {
			showSizeMenu();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back is handled here only when the second-level background menu consumes it. Otherwise
		// false lets the caller continue.
		return bgTwoLevelMenu.consumeBack();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.btnClose) {
			mActivity.onBackPressed();
		}
	}

	public void onImageBlurPickBack(String path) {
		// multiFitBgView is null until the background tab is first opened, and picks arriving
		// before then are ignored.
		if (multiFitBgView != null) {
			multiFitBgView.applyBlurImage(path);
		}
	}

	public void onImageCustomPickBack(String path) {
		if (multiFitBgView != null) {
			multiFitBgView.applyCustomImage(path);
		}
	}

	@Override
	public void onNavigationClick(int position) {
		// Re-tapping the selected tab does nothing, so the panel stack is not reordered.
		if (navigationLayout.getSelectedIndex() == position) {
			return;
		}
		this.navigationLayout.selectItem(position);
		// The child's tag maps to a panel: 0 background, 1 border, 2 shadow, 3 size. Any other tag
		// leaves the item selected with no panel change.
		switch ((int) navigationLayout.getChildAt(position).getTag()) {
			case 0:
				showBgMenu(true);
				break;
			case 1:
				showBorderMenu();
				showBgMenu(false);
				break;
			case 2:
				showShadowMenu();
				showBgMenu(false);
				break;
			case 3:
				showSizeMenu();
				showBgMenu(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void show() {
	}

	public void refreshImageData() {
		if (multiFitBgView != null) {
			multiFitBgView.refreshImages();
		}
	}

	public void openGroup(String group) {
		if (multiFitBgView != null) {
			multiFitBgView.openGroup(group);
		}
	}

	private void showBgMenu(boolean shouldShow) {
		if (shouldShow) {
			// The background panel is created lazily and added once. Repeat calls only raise the
			// existing view, keeping its scroll and selection.
			if (multiFitBgView == null) {
				multiFitBgView = new MultiFitBgView(mActivity, multiFitConfigure, bgTwoLevelMenu);
				multiFitBgView.addToLayout(fitOneLevelView);
			} else {
				multiFitBgView.bringToFront(fitOneLevelView);
			}
		}
	}

	private void showBorderMenu() {
		if (multiFitBorderView == null) {
			multiFitBorderView = new MultiFitBorderView(mActivity, multiFitConfigure);
			multiFitBorderView.addToLayout(fitOneLevelView);
		} else {
			multiFitBorderView.bringToFront(fitOneLevelView);
		}

	}

	private void showSizeMenu() {
		if (multiFitSizeView == null) {
			multiFitSizeView = new MultiFitSizeView(mActivity, multiFitConfigure);
			multiFitSizeView.addToLayout(fitOneLevelView);
		} else {
			multiFitSizeView.bringToFront(fitOneLevelView);
		}
	}

	private void showShadowMenu() {
		if (multiFitShadowView == null) {
			multiFitShadowView = new MultiFitShadowView(mActivity, multiFitConfigure);
			multiFitShadowView.addToLayout(fitOneLevelView);
		} else {
			multiFitShadowView.bringToFront(fitOneLevelView);
		}
	}

}
