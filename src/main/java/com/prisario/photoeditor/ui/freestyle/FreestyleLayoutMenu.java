/*
 * Builds the freestyle layout menu: a tab strip over a non-swipeable pager whose pages (basic,
 * layout grid, colors) and tab titles come from the account config, in config order. The pager
 * fields hold whichever pages were created and stay null for types the config leaves out, so the
 * calls into them are null-guarded. Selecting a tab or hiding the menu ends color-picker mode on
 * the activity. The color page is refreshed whenever it is selected or the menu is shown, and
 * open(type) maps a page type to its configured position before switching.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.SectionPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import model.PageTab;

import java.util.ArrayList;
import java.util.List;

public class FreestyleLayoutMenu extends BaseMenu {
    /**
     * pages holds the created page objects and titles their tab labels; the tab strategy below
     * looks titles up by tab position.
     */
    public final List pages = new ArrayList();
    public final List titles = new ArrayList();
    public FreestyleActivity activity;
    public FreeStyleView freeStyleView;
    public ExtendTabLayout tabLayout;
    public NoScrollViewPager viewPager;
    public FreestyleBasicPager basicPager;
    public FreestyleLayoutPager layoutPager;
    public FreestyleColorPager colorPager;
    public BasePagerItem currentPage;

    public void refreshLayoutPager() {
        if (layoutPager != null) {
            layoutPager.refreshData();
        }
    }

    public FreestyleLayoutMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        initView();
    }

    @Override
    public int getLayoutId() {
        return IdTableFirst.freestyleLayoutMenu;
    }

    public void initView() {
        ImageView hideMenu = view.findViewById(ResourceIds.menuHide);
        hideMenu.setImageResource(DrawableIds.menuHideIcon);
        hideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker mode is ended before hiding, so closing the menu also leaves picker mode.
                activity.onColorPickerEnd();
                activity.hideMenu();
            }
        });
        // one page per configured tab: 0 basic, 1 layouts, 2 colors
        for (PageTab info : AccountManager.getInstance().getConfig().getLayoutPages()) {
            if (info.getType() == 0) {
                basicPager = new FreestyleBasicPager(activity);
                pages.add(basicPager);
            } else if (info.getType() == 1) {
                layoutPager = new FreestyleLayoutPager(activity, freeStyleView);
                pages.add(layoutPager);
            } else if (info.getType() == 2) {
                colorPager = new FreestyleColorPager(activity, freeStyleView);
                pages.add(colorPager);
            }
            titles.add(activity.getString(info.getTitleRes()));
        }
        tabLayout = view.findViewById(ResourceIds.tabLayout);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab gets a custom view inflated against the tab's own view without
                // attaching it, then labelled from titles by position.
                View customView = LayoutInflater.from(activity).inflate(IdTableFirst.tabItem, tab.view, false);
                TextView textView = customView.findViewById(ResourceIds.tabTitle);
                textView.setText((CharSequence) titles.get(position));
                tab.setCustomView(customView);
            }
        });
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtils.dp2px(activity, 48f), DensityUtils.dp2px(activity, 2f)));
        // The tab strip is shown only when there is more than one page.
        tabLayout.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);

        viewPager = view.findViewById(ResourceIds.viewPager);
        // A limit of 2 keeps up to two pages on each side of the current one alive, so with three
        // pages all of them stay created.
        viewPager.setOffscreenPageLimit(2);
        SectionPagerAdapter adapter = new SectionPagerAdapter(activity, pages, titles);
        viewPager.setAdapter(adapter);
        // Swiping is disabled, so pages change only through the tabs or open().
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        // Linked after the adapter is set, so the tab layout can build one tab per adapter page.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = (BasePagerItem) pages.get(position);
                if (currentPage instanceof FreestyleColorPager) {
                    // Only the color page is refreshed on selection, so it reflects changes made
                    // while another page was showing.
                    currentPage.refreshData();
                }
                activity.onColorPickerEnd();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first configured page starts as current because onPageSelected does not fire for the
        // initial item; with no configured pages this get(0) throws.
        currentPage = (BasePagerItem) pages.get(0);
    }


    @Override
    public int getHeight() {
        return DensityUtils.dp2px(activity, 200f);
    }

    public void open(int type) {
        switch (type) {
            case 0:
                // indexOf turns the type into a position because positions follow config order,
                // not type numbers; for a type the config omits, the field is null and indexOf
                // returns -1.
                viewPager.setCurrentItem(pages.indexOf(basicPager));
                break;
            case 1:
                viewPager.setCurrentItem(pages.indexOf(layoutPager));
                break;
            case 2:
                viewPager.setCurrentItem(pages.indexOf(colorPager));
                break;
        }
    }

    public void setPickerColor(int color) {
        if (colorPager != null) {
            colorPager.setPickerColor(color);
        }
    }

    @Override
    public void show() {
        if (colorPager != null) {
            colorPager.refreshData();
        }
    }
}
