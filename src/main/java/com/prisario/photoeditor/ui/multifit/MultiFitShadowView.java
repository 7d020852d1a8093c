/*
 * Builds the shadow settings panel with two tab pages: one holds blur and offset bars, the other a
 * color list. Each control writes straight into MultiFitConfigure and calls
 * activity.refreshShadow, so the shadow updates live with no separate apply step. The caller adds
 * contentView to a FrameLayout once with addToLayout and later raises it with bringToFront.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.adapter.PagerPhotoAdapter;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import widgetutils.TabLayoutUtils;
import decoration.SpaceItemDecoration;
import configure.MultiFitConfigure;
import palette.ColorManager;

import java.util.ArrayList;
import java.util.List;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringRes;

public class MultiFitShadowView {
	public MultiFitActivity activity;
	public MultiFitConfigure multiFitConfigure;
	public View contentView;
	public NoScrollViewPager viewPager;
	public ExtendTabLayout tabLayout;
	public CustomSeekBar blurSeekBar;
	public CustomSeekBar offsetSeekBar;
	public TextView blurValueText;
	public TextView offsetValueText;
	public RecyclerView colorRecyclerView;
	public ColorAdapter colorAdapter;

	public MultiFitShadowView(MultiFitActivity activity, MultiFitConfigure multiFitConfigure) {
		this.activity = activity;
		this.multiFitConfigure = multiFitConfigure;
		contentView = activity.getLayoutInflater().inflate(IdTableFirst.layoutTabPagerMenu, null);
		// Returning true consumes every touch, so taps do not fall through to panels stacked
		// beneath in the same FrameLayout.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The shared tab layout's top bar is hidden, leaving only the tabs and pager for this
		// panel.
		contentView.findViewById(ResourceIds.menuTopBar).setVisibility(View.GONE);
		View shadowOne = LayoutInflater.from(activity).inflate(IdTableFirst.layoutShadowSeekBars, null);
		View shadowTwo = LayoutInflater.from(activity).inflate(IdTableFirst.layoutShadowColors, null);
		// Page order must match title order, since onConfigureTab reads titles.get(position).
		// Index 0 is the settings page and index 1 the color page.
		List<View> pages = new ArrayList<>();
		pages.add(shadowOne);
		pages.add(shadowTwo);
		final List<CharSequence> titles = new ArrayList<>();
		titles.add(activity.getString(StringRes.shadowSettingsTitle));
		titles.add(activity.getString(StringRes.shadowColorTitle));
		tabLayout = contentView.findViewById(ResourceIds.tabLayout);
		tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(TabLayout.Tab tab, int position) {
				View v = LayoutInflater.from(activity).inflate(IdTableFirst.layoutTabItem, tab.view, false);
				((TextView) v.findViewById(ResourceIds.tabTitle)).setText(titles.get(position));
				tab.setCustomView(v);
			}
		});
		tabLayout.setSelectedTabIndicator(
				new TabIndicatorDrawable(activity, DensityUtils.dp2px(activity, 60), DensityUtils.dp2px(activity, 2)));
		viewPager = contentView.findViewById(ResourceIds.viewPager);
		PagerPhotoAdapter pagerAdapter = new PagerPhotoAdapter(pages, titles);
		viewPager.setAdapter(pagerAdapter);
		// Swiping between pages is disabled, so pages change only through the tabs.
		viewPager.setScrollable(false);
		viewPager.setAnimation(false);
		// The tabs are linked after the adapter is set, so they are built from the two pages and
		// styled afterwards.
		tabLayout.setupWithViewPager(viewPager);
		TabLayoutUtils.applyStyle(tabLayout);
		// The bars and value labels live in the first page view, not in contentView, so they are
		// looked up there.
		blurSeekBar = shadowOne.findViewById(ResourceIds.shadowBlurSeekBar);
		offsetSeekBar = shadowOne.findViewById(ResourceIds.shadowOffsetSeekBar);
		blurValueText = shadowOne.findViewById(ResourceIds.shadowBlurValue);
		offsetValueText = shadowOne.findViewById(ResourceIds.shadowOffsetValue);
		blurSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				blurValueText.setText(String.valueOf(progress));
				// Every progress step, including those during a drag, stores the blur and redraws
				// the shadow. For example, a drag from 0 to 10 triggers up to ten refreshes.
				multiFitConfigure.setShadowBlur(progress);
				activity.refreshShadow();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		offsetSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				offsetValueText.setText(String.valueOf(progress));
				// Offset follows the same live path as blur, with no work on touch start or stop.
				multiFitConfigure.setShadowOffset(progress);
				activity.refreshShadow();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		int padding = DensityUtils.dp2px(activity, 16);
		colorRecyclerView = shadowTwo.findViewById(ResourceIds.colorRecyclerView);
		colorRecyclerView.setHasFixedSize(true);
		colorRecyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, padding, padding));
		LinearLayoutManager layout = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		colorRecyclerView.setLayoutManager(layout);
		colorAdapter = new ColorAdapter(activity, ColorManager.getInstance(activity).getColors(), new ColorAdapter.ColorListener() {
			@Override
			public void onColorSelected(int position, int color) {
				// The color is stored first, so that notifyColorChanged re-binds items against the
				// new value returned by getSelectedColor.
				multiFitConfigure.setShadowColor(color);
				activity.refreshShadow();
				colorAdapter.notifyColorChanged();
			}

			@Override
			public int getSelectedColor() {
				// Selection is by color value, not position, so any entry equal to the stored
				// shadow color is highlighted.
				return multiFitConfigure.getShadowColor();
			}
		});
		colorRecyclerView.setAdapter(colorAdapter);
	}

	public void addToLayout(FrameLayout frameLayout) {
		frameLayout.addView(contentView);
	}

	public void bringToFront(FrameLayout frameLayout) {
		frameLayout.bringChildToFront(contentView);
	}
}
