/*
 * Runs the shop screen, where resources such as stickers, layouts, backgrounds, decorations,
 * frames and fonts are browsed in pages. openActivity packs the module, pager, index and show-all
 * flag into intent extras. bindView reads them back to build a ViewPager2 that shows either every
 * tab from the account's shop config or one page picked by the requested pager. The use methods
 * are called by the page fragments. They read mOpenModule, set in bindView: when a module opened
 * the shop, the chosen item goes back to the caller as the result and the screen closes. Otherwise
 * photo selection starts with the item attached to its params.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.ShopBackgroundFragment;
import com.prisario.photoeditor.fragment.pager.ShopDecorateFragment;
import com.prisario.photoeditor.fragment.pager.ShopFrameFragment;
import com.prisario.photoeditor.fragment.pager.ShopLayoutFragment;
import com.prisario.photoeditor.fragment.pager.ShopStickerFragment;
import com.prisario.photoeditor.fragment.pager.ShopTextFragment;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.ShopTabView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.welmerix.common.view.viewpager.ViewPagerTabMediator;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringRes;

import shopconfig.ShopTabItem;

import widgetutils.TabLayoutUtils;

import java.util.List;

public class ShopActivity extends BaseActivity {
    private TabLayout tabLayout;
    /**
     * These constants serve both as ShopTabItem type values and as the requested pager, so a tab
     * is matched by comparing its type with them.
     */
    public static final int PAGER_STICKER = 0;
    public static final int PAGER_LAYOUT = 1;
    public static final int PAGER_BACKGROUND = 2;
    public static final int PAGER_DECORATE = 3;
    public static final int PAGER_FRAME = 4;
    public static final int PAGER_TEXT = 5;
    private ViewPager2 viewPager;
    /**
     * Stays -1 when the shop was opened without a module; the use methods then start photo
     * selection instead of returning a result.
     */
    private int mOpenModule;

    /**
     * openIndex is passed to the sticker, background and frame pages; the other pages ignore it.
     */
    public static void openActivity(Activity activity, int openModule, int openPager, int openIndex, boolean showAll, int requestCode) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra("key_open_module", openModule);
        intent.putExtra("key_shop_open_pager", openPager);
        intent.putExtra("key_open_index", openIndex);
        intent.putExtra("key_shop_show_all_pager", showAll);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openActivity(Activity activity, int openModule, int openPager, boolean showAll, int requestCode) {
        openActivity(activity, openModule, openPager, -1, showAll, requestCode);
    }

    /**
     * This overload sends no open index, so bindView falls back to -1. The result goes to the
     * fragment, not to its activity.
     */
    public static void openActivity(Fragment fragment, int openModule, int openPager, boolean showAll, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShopActivity.class);
        intent.putExtra("key_open_module", openModule);
        intent.putExtra("key_shop_open_pager", openPager);
        intent.putExtra("key_shop_show_all_pager", showAll);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isBlackNavigationIcon() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return IdTableFirst.activityShop;
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed makes the toolbar arrow set the same RESULT_OK as
                // the system back button.
                onBackPressed();
            }
        });
        // Missing extras fall back to no module, the sticker pager (0), no index and show-all
        // mode.
        mOpenModule = getIntent().getIntExtra("key_open_module", -1);
        int openPager = getIntent().getIntExtra("key_shop_open_pager", 0);
        int openIndex = getIntent().getIntExtra("key_open_index", -1);
        boolean showAll = getIntent().getBooleanExtra("key_shop_show_all_pager", true);
        tabLayout = findViewById(ResourceIds.tabLayout);
        viewPager = findViewById(ResourceIds.viewPager);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt each time they come back into view.
        viewPager.setOffscreenPageLimit(3);
        // The same list feeds the adapter and the tab configurer, so a tab at index i always
        // matches the page at position i.
        List<ShopTabItem> items = AccountManager.getInstance().getShopConfig().getShopTabs();
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The page is chosen by the item's type. Any type not tested here, PAGER_FRAME (4)
                // or an unknown value such as 9, gets the frame page.
                if (showAll) {
                    ShopTabItem item = items.get(position);
                    if (item.getType() == PAGER_STICKER) {
                        return ShopStickerFragment.create(openIndex);
                    } else if (item.getType() == PAGER_LAYOUT) {
                        return new ShopLayoutFragment();
                    } else if (item.getType() == PAGER_DECORATE) {
                        return new ShopDecorateFragment();
                    } else if (item.getType() == PAGER_TEXT) {
                        return new ShopTextFragment();
                    } else if (item.getType() == PAGER_BACKGROUND) {
                        return ShopBackgroundFragment.create(openIndex);
                    } else {
                        return ShopFrameFragment.create(openIndex);
                    }
                } else {
                    // Single-page mode: the toolbar shows the title of the requested pager
                    if (openPager == PAGER_STICKER) {
                        toolbar.setTitle(StringRes.sticker);
                        return ShopStickerFragment.create(openIndex);
                    } else if (openPager == PAGER_LAYOUT) {
                        toolbar.setTitle(StringRes.layout);
                        return new ShopLayoutFragment();
                    } else if (openPager == PAGER_DECORATE) {
                        toolbar.setTitle(StringRes.decorate);
                        return new ShopDecorateFragment();
                    } else if (openPager == PAGER_TEXT) {
                        toolbar.setTitle(StringRes.text);
                        return new ShopTextFragment();
                    } else if (openPager == PAGER_BACKGROUND) {
                        toolbar.setTitle(StringRes.background);
                        return ShopBackgroundFragment.create(openIndex);
                    } else {
                        toolbar.setTitle(StringRes.frame);
                        return ShopFrameFragment.create(openIndex);
                    }
                }
            }

            @Override
            public int getItemCount() {
                if (showAll) {
                    return items.size();
                }
                return 1;
            }
        });
        if (!showAll) {
            tabLayout.setVisibility(View.GONE);
        } else {
            // Each tab gets a custom view inflated from the item layout, showing the title and
            // icon of the item at the same index.
            new ViewPagerTabMediator(tabLayout, viewPager, new ViewPagerTabMediator.TabConfigurer() {
                @Override
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int i) {
                    View view = LayoutInflater.from(ShopActivity.this).inflate(IdTableFirst.itemShopTab, tab.view, false);
                    ShopTabView shopTabView = view.findViewById(ResourceIds.shopTabView);
                    shopTabView.setTitle(items.get(i).getTitle());
                    shopTabView.setIcon(items.get(i).getIcon());
                    tab.setCustomView(view);
                }
            }).attach();
            // A transparent drawable replaces the indicator, so no indicator line is drawn under
            // the selected tab.
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
            TabLayoutUtils.applyStyle(tabLayout);
            // Select the tab whose type matches the requested pager
            int defaultItem = 0;
            // The loop never breaks, so if several items share the requested type the last one
            // wins. For types [0, 2, 2] and openPager 2 it picks index 2; with no match it stays
            // at 0.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == openPager) {
                    defaultItem = i;
                }
            }
            // Passing false jumps straight to the page with no scroll animation.
            viewPager.setCurrentItem(defaultItem, false);
        }

    }

    @Override
    public void onBackPressed() {
        // Every back press returns RESULT_OK with an empty intent, so the caller gets OK even when
        // nothing was chosen.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * With a module, the frame goes back under key_use_frame and the shop closes. Otherwise photo
     * selection starts with image size 18 and the frame attached.
     */
    public void useFrame(FrameBean.Frame frame) {
        if (mOpenModule != -1) {
            Intent intent = new Intent();
            intent.putExtra("key_use_frame", frame);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            AccountManager.openPhotoSelect(this, 0, AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams().setEditType(-1).setImageSize(18).setFrame(frame));
        }
    }

    public void useLayout(Template template) {
        // Unlike the other use methods, this one ignores mOpenModule and always starts photo
        // selection, with the image size taken from the template's amount.
        AccountManager.openPhotoSelect(this, 0, AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams().setEditType(-1).setImageSize(template.getAmount()).setTemplate(template));
    }

    public void useFont(FontEntity fontEntity) {
        if (mOpenModule != -1) {
            Intent intent = new Intent();
            intent.putExtra("key_use_font", fontEntity);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            AccountManager.openPhotoSelect(this, 0, AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams().setEditType(-1).setImageSize(18).setFont(fontEntity));
        }
    }

    public void useResource(int pager, final String group) {
        // A null group is ignored: no result is set and the screen stays open.
        if (group == null) {
            return;
        }
        if (mOpenModule != -1) {
            Intent intent = new Intent();
            intent.putExtra("key_use_group", group);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The image size is 1 for the background resource type and 18 for any other.
            AccountManager.openPhotoSelect(this, 0, AccountManager.getInstance().getSelectCallback(),
                    new PhotoSelectParams().setEditType(-1).setImageSize(pager == PhotoSelectParams.RESOURCE_BACKGROUND ? 1 : 18).setResourceType(pager).setGroupName(group));
        }
    }
}
