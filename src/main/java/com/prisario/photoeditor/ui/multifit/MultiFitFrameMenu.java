/*
 * Shows a full-height frame picker in a bottom sheet. Frames tapped in the list are applied to the
 * activity at once as a preview, while selectedFrame holds the frame to fall back to. Confirm
 * copies the current frame into selectedFrame before going back, so onBackPressed sees no
 * difference and keeps it. Cancel or back restores selectedFrame whenever the preview differs.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.FrameListAdapter;
import com.prisario.photoeditor.adapter.FrameSelector;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.ActivityTracker;

import resource.ResourceManager;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

public class MultiFitFrameMenu extends BaseMenu {
	public LinearLayout bottomSheetLayout;
	public RecyclerView frameRecyclerView;
	public FrameListAdapter frameAdapter;
	public FrameBean frameBean;
	public FrameBean.Frame selectedFrame;
	public MultiFitActivity activity;
	public final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == ResourceIds.btnCancel) {
				activity.onBackPressed();
			} else if (id == ResourceIds.btnConfirm) {
				BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheetLayout);
				// If the sheet is expanded, the first confirm only collapses it, and a second
				// confirm is needed to close the menu.
				if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
					behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
					return;
				}
				// keep the current frame so that going back does not restore the previous one
				selectedFrame = activity.getCurrentFrame();
				activity.onBackPressed();
			}
		}
	};
	public MultiFitFrameMenu(MultiFitActivity activity) {
		super(activity);
		this.activity = activity;
		this.initView();
	}

	@Override
	public boolean isConsumeEvent() {
		return false;
	}

	@Override
	public boolean isClickSpaceBack() {
		return false;
	}

	@Override
	public boolean isAnimation() {
		return false;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getContainerViewId() {
		return ResourceIds.frameMenuContainer;
	}

	@Override
	public int containerBgColor() {
		return Color.TRANSPARENT;
	}

	@Override
	public int getLayoutId() {
		return IdTableFirst.layoutFrameMenu;
	}

	@Override
	public void hide() {

	}

	public void initView() {
		this.bottomSheetLayout = view.findViewById(ResourceIds.bottomSheetLayout);
		this.view.findViewById(ResourceIds.btnCancel).setOnClickListener(this.clickListener);
		this.view.findViewById(ResourceIds.btnConfirm).setOnClickListener(this.clickListener);
		this.frameRecyclerView = this.view.findViewById(ResourceIds.frameRecyclerView);
		this.frameRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
		this.frameAdapter = new FrameListAdapter(this.activity, new FrameSelector() {
			@Override
			public void setFrame(FrameBean.Frame frame) {
				// A tap is applied only while this menu is the current one and the activity is on
				// top. Taps arriving otherwise are dropped.
				if (activity.menuManager.isCurrent(MultiFitFrameMenu.this) && ActivityTracker.getInstance().getTopActivity() == activity) {
					applyFrame(frame);
				}
			}

			@Override
			public FrameBean.Frame getFrame() {
				return activity.getCurrentFrame();
			}
		});
		this.frameRecyclerView.setAdapter(this.frameAdapter);
		// The frame in use when the menu is built becomes the baseline that back restores.
		this.selectedFrame = this.activity.getCurrentFrame();
		this.loadFrameBean();
		ResourceManager.loadFrames();
	}

	@Override
	public boolean onBackPressed() {
		// This compares references, not equals. When the preview differs from the baseline,
		// applying the baseline reverts the activity's frame.
		if (this.selectedFrame != this.activity.getCurrentFrame()) {
			this.applyFrame(this.selectedFrame);
		}
		return super.onBackPressed();
	}

	@Override
	public void show() {

	}

	public void loadFrameBean() {
		this.frameBean = ResourceManager.getFrameBean();
		// A null bean leaves the adapter without frame data, and loadFrameBean can be called again
		// later to fill it.
		if (this.frameBean == null) {
			return;
		}
		this.frameAdapter.setFrameBean(this.frameBean);
	}

	public void refreshFrames() {
		this.frameAdapter.refresh();
	}

	public void applyFrame(FrameBean.Frame frame) {
		this.activity.setFrame(frame);
		// The adapter reads the selected frame from activity.getCurrentFrame, so it is refreshed
		// after every change to update its marks.
		this.frameAdapter.refresh();
	}
}
