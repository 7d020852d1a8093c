/*
 * Builds the collage bottom menu. It has a tab strip over a pager that does not swipe, and its
 * pages are created from the account config's layout-menu tabs. It also has a floating settings
 * panel whose toggle and seek bar edit the static CollageSettings and ask the CollageView to lay
 * itself out again. show and hide both go through updatePanel, which shows the panel only when the
 * current layout has a frame and the pager is on index 0 or 1. Selecting a page ends color
 * picking, turns the setting off when moving past index 1, and records that page as the back-press
 * target.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import compat.ResourceCompat;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.SectionPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.collage.CollageSettings;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringIds;

import java.util.ArrayList;
import java.util.List;

import model.PageTab;

public class CollageLayoutMenu extends BaseMenu {

    public CollageActivity activity;
    public CollageView collageView;
    public View panelView;
    public CardView toggleCard;
    public CustomSeekBar seekBar;
    public TextView seekBarValue;
    public CollageLayoutPager layoutPager;
    public CollageRatioPager ratioPager;
    /**
     * Each of these four page fields stays null unless the config lists a tab of its type. If a
     * type appears twice, both pages are added to pages and this field keeps the later one.
     */
    public CollageBorderPager borderPager;
    public CollageBgPager bgPager;
    public NoScrollViewPager viewPager;
    /**
     * This is the page that receives onBackPressed. It is set to pages.get(0) at the end of
     * initView and replaced on each page selection.
     */
    public BasePagerItem currentPage;
    /**
     * pages and titles are filled together in initView, so titles.get(i) labels pages.get(i). Both
     * lists are shared with the pager adapter and the tab configuration.
     */
    public final List<BasePagerItem> pages = new ArrayList<>();
    public final List<CharSequence> titles = new ArrayList<>();
    public ExtendTabLayout tabLayout;

    @Override
    public void show() {
        updatePanel(true);
    }

    @Override
    public void hide() {
        updatePanel(false);
    }

    /**
     * Re-reads CollageSettings on every call instead of toggling, so callers can invoke it after
     * any change. With show true and a framed layout, the panel appears on pager position 0 or 1
     * but stays gone on position 2. Seek bar and label use INVISIBLE rather than GONE, so the
     * panel keeps its size while the setting is off.
     */
    public void updatePanel(boolean show) {
        if (show) {
            boolean show2 = collageView.getCollageLayout().hasFrame()
                    && viewPager.getCurrentItem() < 2;
            panelView.setVisibility(show2 ? View.VISIBLE : View.GONE);
            if (show2) {
                toggleCard.setSelected(CollageSettings.enabled);
                seekBar.setVisibility(CollageSettings.enabled ? View.VISIBLE : View.INVISIBLE);
                seekBarValue.setVisibility(CollageSettings.enabled ? View.VISIBLE : View.INVISIBLE);
                // Only the fromUser branch of the seek bar listener writes CollageSettings.value,
                // so restoring the progress here does not write the value back.
                seekBar.setProgress(CollageSettings.value);
            }
        } else {
            panelView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getHeight() {
        // The menu has a fixed height of 200 dp, converted to pixels for the current screen
        // density.
        return DensityUtils.dp2px(activity, 200);
    }

    public CollageLayoutMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        // Must run after activity and collageView are assigned, because the listeners and page
        // constructors in initView use both.
        initView();
    }

    @Override
    public int getLayoutId() {
        return IdTableFirst.collageLayoutMenu;
    }

    /**
     * Passes a picked color to the background page, and does nothing when the config created no
     * such page.
     */
    public void setPickerColor(int color) {
        if (bgPager != null) {
            bgPager.setPickerColor(color);
        }
    }

    public void initView() {
        ImageView icon = view.findViewById(ResourceIds.menuClose);
        icon.setImageResource(DrawableIds.menuCloseIcon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Color picking is ended before the activity hides the menu.
                activity.onColorPickerEnd();
                activity.hideMenu();
            }
        });
        // The panel is looked up in the activity, not in this menu's view, so it sits outside the
        // menu's own layout.
        panelView = activity.findViewById(ResourceIds.settingPanel);
        // Consume touches so they don't reach the views below the panel
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        toggleCard = panelView.findViewById(ResourceIds.toggleCard);
        // The card background is a color state list built from the unselected and selected colors.
        // updatePanel sets the card's selected state from CollageSettings.enabled.
        toggleCard.setCardBackgroundColor(ColorUtil.createColorStateList(
                ResourceCompat.getColor(activity, StringIds.colorUnselected),
                ResourceCompat.getColor(activity, StringIds.colorSelected)));
        toggleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag and lays out the collage again with it. It then re-syncs
                // the panel so the seek bar shows or hides.
                CollageSettings.enabled = !CollageSettings.enabled;
                collageView.updateLayout();
                updatePanel(true);
            }
        });

        seekBar = panelView.findViewById(ResourceIds.seekBar);
        seekBarValue = panelView.findViewById(ResourceIds.seekBarValue);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the setting and the layout. Progress set from code just
                // updates the label.
                if (fromUser) {
                    CollageSettings.value = progress;
                    collageView.updateLayout();
                }
                seekBarValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The config order sets the page order. Type 0 creates the ratio page, 1 the layout page,
        // 2 the border page and 3 the background page. A title is added for every tab.
        List<PageTab> pageConfigs = AccountManager.getInstance().getConfig().getLayoutMenuTabs();
        for (PageTab pageTab : pageConfigs) {
            if (pageTab.getType() == 0) {
                pages.add(ratioPager = new CollageRatioPager(activity));
            } else if (pageTab.getType() == 1) {
                pages.add(layoutPager = new CollageLayoutPager(activity, collageView, this));
            } else if (pageTab.getType() == 2) {
                pages.add(borderPager = new CollageBorderPager(activity, collageView));
            } else if (pageTab.getType() == 3) {
                pages.add(bgPager = new CollageBgPager(activity, collageView));
            }
            titles.add(activity.getString(pageTab.getTitleRes()));
        }
        tabLayout = view.findViewById(ResourceIds.tabLayout);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab gets an inflated custom view whose text is titles.get(position).
                View customView = LayoutInflater.from(activity).inflate(IdTableFirst.tabItem, tab.view, false);
                ((TextView) customView.findViewById(ResourceIds.tabTitle)).setText(titles.get(position));
                tab.setCustomView(customView);
            }
        });
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtils.dp2px(activity, 48), DensityUtils.dp2px(activity, 2)));
        // The tab strip is hidden when the config produced one page or none.
        tabLayout.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);

        viewPager = view.findViewById(ResourceIds.viewPager);
        // With at most four pages, a limit of three on each side keeps every page attached, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        SectionPagerAdapter sectionsPagerAdapter = new SectionPagerAdapter(activity, pages, titles);
        viewPager.setAdapter(sectionsPagerAdapter);
        // Swiping is off, so pages change only through the tabs or open.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = pages.get(position);
                activity.onColorPickerEnd();
                // Selecting position 2 or higher with the setting on turns it off and lays out the
                // collage again. Positions 0 and 1 keep the setting as it is.
                if (CollageSettings.enabled && position > 1) {
                    CollageSettings.enabled = false;
                    collageView.updateLayout();
                }
                updatePanel(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Requires at least one configured tab; with an empty list, get(0) throws
        // IndexOutOfBoundsException.
        currentPage = pages.get(0);
    }

    @Override
    public boolean onBackPressed() {
        // A panel open over the current page (the background panels) closes first.
        return currentPage.onBackPressed();
    }

    /**
     * Refreshes the layout and border pages, skipping whichever were not created.
     */
    public void refreshData() {
        if (layoutPager != null) {
            layoutPager.refreshData();
        }
        if (borderPager != null) {
            borderPager.refreshData();
        }
    }

    /**
     * pos is a page type (0 ratio, 1 layout, 2 border, 3 background), not a pager index.
     * pages.indexOf translates it, so open(2) selects the border page wherever the config placed
     * it. Other values do nothing.
     */
    public void open(int pos) {
        if (pos == 0) {
            viewPager.setCurrentItem(pages.indexOf(ratioPager));
        } else if (pos == 1) {
            viewPager.setCurrentItem(pages.indexOf(layoutPager));
        } else if (pos == 2) {
            viewPager.setCurrentItem(pages.indexOf(borderPager));
        } else if (pos == 3) {
            viewPager.setCurrentItem(pages.indexOf(bgPager));
        }
    }
}
