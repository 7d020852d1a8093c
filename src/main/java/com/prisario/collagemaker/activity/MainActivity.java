/*
 * Builds the home screen: entry buttons and a navigation drawer that start the photo tools, plus
 * five sections (layouts, stickers, templates, frames, backgrounds) held in ViewStubs and inflated
 * only once their data exists. bindView registers one inflate listener on every stub, starts a
 * load of the layout templates, calls each update handler with null so any bean ResourceManager
 * already holds is shown, and only then asks ResourceManager to load fresh data. Each update
 * handler, also an @Subscribe receiver, stores the bean, makes its stub visible the first time
 * (which inflates it and runs the listener that creates adapters and calls the matching refresh)
 * and afterwards refreshes in place. Refreshes choose which type to show by priority with random
 * tie-breaks and store the choice in fields that click handlers read later. Most actions end in
 * AccountManager.openPhotoSelect with a PhotoSelectParams whose edit type and image size pick the
 * tool.
 */
package com.prisario.collagemaker.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.collagemaker.adapter.HomeTemplateAdapter;
import com.prisario.collagemaker.adapter.HomeTryAdapter;
import com.prisario.collagemaker.adapter.TemplateTypeAdapter;
import com.prisario.collagemaker.app.AppGoHomeDelegate;
import com.prisario.collagemaker.app.AppGoShareDelegate;
import com.prisario.feedback.activity.ActivityFeedback;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.FrameHorizontalAdapter;
import com.prisario.photoeditor.adapter.FrameSelector;
import com.prisario.photoeditor.adapter.LayoutHorizontalAdapter;
import com.prisario.photoeditor.adapter.TemplateSelectListener;
import com.prisario.photoeditor.adapter.TemplateSelection;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.DialogFrameCategory;
import com.prisario.photoeditor.dialog.DialogLayout;
import com.prisario.photoeditor.dialog.DialogTemplateCategory;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.view.ResourceTitleView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.prisario.update.UpdateManager;
import com.lb.library.AndroidUtil;
import com.lb.library.ClassUtil;
import com.lb.library.DensityUtils;
import com.lb.library.LogUtil;
import com.welmerix.common.view.viewpager.CustomTabLayout;

import resource.ResourceManager;
import download.DownloadConfig;
import frame.FrameBeanHelper;
import res.ResDrawable;
import res.ResId;
import res.ResLayout;
import res.ResString;
import decoration.SpaceItemDecoration;
import app.AppSession;
import template.TemplateBeanHelper;
import image.ImageLoader;

import event.BackgroundUpdateEvent;
import event.FrameSelectedEvent;
import event.FrameUpdateEvent;
import event.StickerUpdateEvent;
import event.TemplateSelectedEvent;
import event.TemplateUpdateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;

import u5.VipChecker;
import helper.LabelHelper;

public class MainActivity extends BaseActivity {
    /**
     * A ViewStub starts GONE and inflates on its first setVisibility(VISIBLE), after which its own
     * visibility is no longer GONE; the update handlers use exactly that check to tell "inflate
     * now" from "refresh the inflated views".
     */
    private ViewStub viewStubCollage, viewStubSticker, viewStubTemplate, viewStubFrame, viewStubBackground;
    /**
     * Image views for the one sticker group and one background group picked at random; each is
     * null until its stub inflates, and a tap opens details for currentSticker or
     * currentBackground.
     */
    private ImageView ivSticker, ivBackground;
    /**
     * Groups wrapping the festival rows of the frame and template sections; refreshFrameData and
     * refreshTemplateData show them only when a festival priority of 2 or more was found.
     */
    private Group groupFestivalFrame, groupFestivalTemplate;
    /**
     * Section titles, all null until their stubs inflate, so the refresh methods that write them
     * may run only from the inflate listener or from an update handler whose stub is already
     * shown.
     */
    private ResourceTitleView tvStickerTitle, tvBackgroundTitle, tvFestivalFrameTitle, tvFrameTitle, tvFestivalTemplateTitle, tvTemplateTitle;

    /**
     * Adapters are created in the inflate listener and stay null before it; refreshCollageData and
     * onResume check for null, while the frame and template refreshes depend on being called only
     * after inflation.
     */
    private LayoutHorizontalAdapter layoutAdapter;
    private TemplateTypeAdapter layoutGroupAdapter;
    private HomeTemplateAdapter festivalTemplateAdapter, templateAdapter;
    private FrameHorizontalAdapter festivalFrameAdapter, frameAdapter;
    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Last sticker bean read from ResourceManager, replaced on every sticker update even when the
     * new value is null.
     */
    private ResourceBean stickerBean;
    /**
     * Sticker type picked in refreshStickerData from the types sharing the highest priority; the
     * sticker "more" button opens the shop at its index.
     */
    private ResourceBean.Type stickerType;
    /**
     * Sticker group shown in ivSticker; it keeps its old value when a refresh finds no group of
     * the chosen type.
     */
    private ResourceBean.GroupBean currentSticker;
    /**
     * Background counterparts of the three sticker fields above, filled the same way by
     * refreshBackgroundData.
     */
    private ResourceBean backgroundBean;
    private ResourceBean.Type backgroundType;
    private ResourceBean.GroupBean currentBackground;
    /**
     * Frame bean, replaced on every frame update.
     */
    private FrameBean frameBean;
    /**
     * Type shown in the festival frame row; set only when refreshFrameData finds two distinct
     * positive priorities.
     */
    private FrameBean.Type festivalFrameType;
    /**
     * Type shown in the common frame row; stays null while no frame type has a positive priority.
     */
    private FrameBean.Type commonFrameType;
    /**
     * Template bean, replaced on every template update.
     */
    private TemplateBean templateBean;
    /**
     * Template counterparts of the festival and common frame types, set by refreshTemplateData
     * under the same rules.
     */
    private TemplateBean.Type festivalTemplateType, commonTemplateType;
    /**
     * Category keys for the layout tabs; a tab's position indexes this array to build its label,
     * and the whole array goes to layoutGroupAdapter, so the order here is the tab order.
     */
    private final String[] types = {"Classic", "Collage Wall", "Creativity", "Film", "Heart", "Text",
            "Paper Tear", "Funny"};
    /**
     * Drawer opened by the toolbar navigation button or by any unmatched click id, and closed
     * first by the back key.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * One generator shared by all refreshes, so each refresh may land on a different type among
     * ties and a different group within it.
     */
    private final Random random = new Random();
    /**
     * Told of each drawer opening through incrementOpenCount.
     */
    private AppWallSidebarAnimLayout mAppWallSidebarAnimLayout;

    @Override
    public int getLayoutId() {
        return ResLayout.activity_main;
    }

    @Override
    public boolean isBlackNavigationIcon() {
        return true;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    /**
     * Order matters here: inflate listeners are set before the update handlers run, because a
     * handler that makes a stub visible inflates it at once and the listener must catch that to
     * build adapters and fill the section.
     */
    @Override
    public void bindView(View layoutView, Bundle savedInstanceState) {
        // A null state means a fresh creation rather than a recreation from saved state, so the
        // session hook runs on launch and not again when the activity is recreated.
        if (savedInstanceState == null)
            AppSession.onMainCreate(this);
        UpdateManager.getInstance().onCreate(this, savedInstanceState);
        mDrawerLayout = findViewById(ResId.drawer_layout);
        mAppWallSidebarAnimLayout = findViewById(ResId.app_wall_sidebar);
        // Only openings matter; the other drawer callbacks are left empty.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                mAppWallSidebarAnimLayout.incrementOpenCount();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        });

        // The navigation button is not one of the ids tested in mOnClickListener, so its click
        // reaches the final else branch and opens the drawer.
        Toolbar toolbar = findViewById(ResId.toolbar);
        toolbar.setNavigationOnClickListener(mOnClickListener);
        findViewById(ResId.btn_collage).setOnClickListener(mOnClickListener);
        findViewById(ResId.btn_edit).setOnClickListener(mOnClickListener);
        findViewById(ResId.btn_template).setOnClickListener(mOnClickListener);
        findViewById(ResId.btn_freestyle).setOnClickListener(mOnClickListener);
        findViewById(ResId.btn_stitch).setOnClickListener(mOnClickListener);
        findViewById(ResId.btn_multi_fit).setOnClickListener(mOnClickListener);
        findViewById(ResId.btn_shop).setOnClickListener(mOnClickListener);
        findViewById(ResId.menu_share).setOnClickListener(mOnClickListener);
        findViewById(ResId.menu_feedback).setOnClickListener(mOnClickListener);
        findViewById(ResId.menu_rate).setOnClickListener(mOnClickListener);
        findViewById(ResId.menu_setting).setOnClickListener(mOnClickListener);

        // The "try" row is filled at once by HomeTryAdapter and does not wait for any bean.
        ResourceTitleView tryTitleView = findViewById(ResId.title_try);
        tryTitleView.setTitle(getString(ResString.title_try));
        tryTitleView.setIcon(ContextCompat.getDrawable(this, ResDrawable.ic_try));
        RecyclerView recyclerView = findViewById(ResId.try_recycler);
        // 8 dp converted to pixels for this device and passed to SpaceItemDecoration as its
        // spacing values.
        int space = DensityUtils.dp2px(this, 8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new HomeTryAdapter(this));

        // All five stubs share one listener, which tells them apart by the id of the inflated root
        // view.
        viewStubCollage = findViewById(ResId.view_stub_collage);
        viewStubCollage.setOnInflateListener(mOnInflateListener);
        viewStubSticker = findViewById(ResId.view_stub_sticker);
        viewStubSticker.setOnInflateListener(mOnInflateListener);
        viewStubTemplate = findViewById(ResId.view_stub_template);
        viewStubTemplate.setOnInflateListener(mOnInflateListener);
        viewStubFrame = findViewById(ResId.view_stub_frame);
        viewStubFrame.setOnInflateListener(mOnInflateListener);
        viewStubBackground = findViewById(ResId.view_stub_background);
        viewStubBackground.setOnInflateListener(mOnInflateListener);

        // Tag 0 is the only value loadDataInBackgroundThread and onDataLoaded act on; it loads the
        // TemplateHelper data used by the layout section.
        loadData(0);
        // Passing null is fine because the handlers never read the event; each renders whatever
        // bean ResourceManager holds now, or returns if it holds none.
        onStickerUpdate(null);
        onBackgroundUpdate(null);
        onTemplateUpdate(null);
        onFrameUpdate(null);

        // Fresh loads are requested only after cached data is shown; the update handlers are the
        // entry points for later bean changes.
        ResourceManager.loadStickers();
        ResourceManager.loadBackgrounds();
        ResourceManager.loadTemplates();
        ResourceManager.loadFrames();
    }

    /**
     * Returns the TemplateHelper instance for tag 0 and null for any other tag, which onDataLoaded
     * then ignores. params.equals(0) compares against a boxed Integer 0, so only an Integer tag of
     * 0 matches.
     */
    @Override
    public Object loadDataInBackgroundThread(Object params) {
        if (params.equals(0))
            return TemplateHelper.get();
        return null;
    }

    /**
     * A null result or tag ends here. The first result for tag 0 only makes the collage stub
     * visible, since inflation calls refreshCollageData itself; later results refresh the existing
     * adapters. Exceptions are swallowed and logged only when LogUtil.DEBUG is on.
     */
    @Override
    public void onDataLoaded(Object params, Object result) {
        try {
            if (result == null || params == null) return;
            if (params.equals(0))
                if (viewStubCollage.getVisibility() == View.GONE)
                    viewStubCollage.setVisibility(View.VISIBLE);
                else
                    refreshCollageData();
        } catch (Exception e) {
            if (LogUtil.DEBUG)
                LogUtil.logMessage("myLog", e.getMessage());
        }
    }

    /**
     * Reads the current bean from ResourceManager rather than from the event, so the same method
     * serves the startup call with null. A null bean is stored and the section left as it is;
     * otherwise the stub is shown on first data and refreshed afterwards, with errors logged in
     * debug builds only.
     */
    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        stickerBean = ResourceManager.getResourceBean();
        if (stickerBean == null) return;
        try {
            if (viewStubSticker.getVisibility() == View.GONE)
                viewStubSticker.setVisibility(View.VISIBLE);
            else
                refreshStickerData();
        } catch (Exception e) {
            if (LogUtil.DEBUG)
                LogUtil.logMessage("myLog", e.getMessage());
        }
    }

    /**
     * Same flow as onStickerUpdate for the background section.
     */
    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        backgroundBean = ResourceManager.getBackgroundBean();
        if (backgroundBean == null) return;
        try {
            if (viewStubBackground.getVisibility() == View.GONE)
                viewStubBackground.setVisibility(View.VISIBLE);
            else
                refreshBackgroundData();
        } catch (Exception e) {
            if (LogUtil.DEBUG)
                LogUtil.logMessage("myLog", e.getMessage());
        }
    }
    /**
     * Same flow for templates; the stub's inflation creates both template adapters before
     * refreshTemplateData first runs.
     */
    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        templateBean = ResourceManager.getTemplateBean();
        if (templateBean == null) return;
        try {
            if (viewStubTemplate.getVisibility() == View.GONE)
                viewStubTemplate.setVisibility(View.VISIBLE);
            else
                refreshTemplateData();
        } catch (Exception e) {
            if (LogUtil.DEBUG)
                LogUtil.logMessage("myLog", e.getMessage());
        }
    }

    /**
     * Same flow for frames; refreshFrameData first runs from the inflate listener once both frame
     * adapters exist.
     */
    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        frameBean = ResourceManager.getFrameBean();
        if (frameBean == null) return;
        try {
            if (viewStubFrame.getVisibility() == View.GONE)
                viewStubFrame.setVisibility(View.VISIBLE);
            else
                refreshFrameData();
        } catch (Exception e) {
            if (LogUtil.DEBUG)
                LogUtil.logMessage("myLog", e.getMessage());
        }
    }

    /**
     * Acts only while this activity is alive and is the tracker's top activity, so a frame event
     * posted while another screen is in front starts no photo selection from here. Edit type -1
     * and image size 18 match the values mFrameAdapterCallback uses.
     */
    @Subscribe
    public void onSelectedFrame(FrameSelectedEvent event) {
        if (!isDestroyed() && com.lb.library.ActivityTracker.getInstance().getTopActivity() instanceof MainActivity) {
            AccountManager.openPhotoSelect(this, 0,
                    AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams()
                            .setEditType(-1).setImageSize(18).setFrame(event.getFrame()));
        }
    }

    /**
     * Same top-activity guard; the template goes through mTemplateAdapterCallback, which may still
     * stop on VipChecker.isBlocked().
     */
    @Subscribe
    public void onSelectedTemplate(TemplateSelectedEvent event) {
        if (!isDestroyed() && com.lb.library.ActivityTracker.getInstance().getTopActivity() instanceof MainActivity) {
            mTemplateAdapterCallback.setTemplate(event.getTemplate());
        }
    }

    /**
     * The layout row always shows the "Popular" templates; each adapter is filled only if its stub
     * has already inflated.
     */
    private void refreshCollageData() {
        if (layoutAdapter != null)
            layoutAdapter.setTemplates(TemplateHelper.get().getTemplatesByType("Popular"), true);
        if (layoutGroupAdapter != null)
            layoutGroupAdapter.setTypes(types);
    }

    /**
     * Shows one random sticker group from the highest-priority types. Example: priorities 3, 1, 3
     * sort to 3, 3, 1; priority is 3, the 1 is removed, and one of the two priority-3 types is
     * chosen. Groups whose type string equals that type's are collected and one is picked; if none
     * match, the title, image and currentSticker keep their previous values.
     */
    private void refreshStickerData() {
        if (stickerBean != null && !com.lb.library.CollectionUtil.isEmpty(stickerBean.getTypes())) {
            // Sorting a copy leaves the bean's own type list untouched; the sticker "more" click
            // later looks up the chosen type's index in that original list.
            List<ResourceBean.Type> sortedTypes = new ArrayList<>(stickerBean.getTypes());
            Collections.sort(sortedTypes, (o1, o2) -> Integer.compare(o2.getPriority(), o1.getPriority()));
            // The descending sort puts the highest priority first; the list is known to be
            // non-empty from the check above.
            final int priority = sortedTypes.get(0).getPriority();
            // keep only the types with the highest priority
            com.lb.library.CollectionUtil.removeIf(sortedTypes, new com.lb.library.CollectionUtil.Filter() {
                @Override
                public boolean accept(Object object) {
                    return ((ResourceBean.Type) object).getPriority() < priority;
                }
            });
            // Never empty: the first element holds the top priority and survives the filter, so
            // nextInt always gets a positive bound.
            stickerType = sortedTypes.get(random.nextInt(sortedTypes.size()));
            List<ResourceBean.GroupBean> sortedGroup = new ArrayList<>();
            for (ResourceBean.GroupBean group : stickerBean.getStickers()) {
                // Groups with a null type are skipped.
                if (group.getType() != null && group.getType().equals(stickerType.getType()))
                    sortedGroup.add(group);
            }
            if (!sortedGroup.isEmpty()) {
                currentSticker = sortedGroup.get(random.nextInt(sortedGroup.size()));
                tvStickerTitle.setTitle(LabelHelper.formatLabel(stickerType.getType()).concat(" ").concat(getString(ResString.title_sticker)));
                tvStickerTitle.setIcon(stickerType.getIcon() == null ? null : DownloadConfig.BASE_URL + stickerType.getIcon());
                // Prefers preview_d_bg_url and falls back to preview_bg_url when it is null;
                // either is appended to DownloadConfig.BASE_URL.
                if (currentSticker.getPreview_d_bg_url() != null)
                    ImageLoader.loadImage(MainActivity.this, DownloadConfig.BASE_URL + currentSticker.getPreview_d_bg_url(), ivSticker, 8);
                else
                    ImageLoader.loadImage(MainActivity.this, DownloadConfig.BASE_URL + currentSticker.getPreview_bg_url(), ivSticker, 8);
            }
        }
    }

    /**
     * Mirror of refreshStickerData over the background types and groups, writing the background
     * title, image and currentBackground.
     */
    private void refreshBackgroundData() {
        if (backgroundBean != null && !com.lb.library.CollectionUtil.isEmpty(backgroundBean.getTypes())) {
            List<ResourceBean.Type> sortedTypes = new ArrayList<>(backgroundBean.getTypes());
            Collections.sort(sortedTypes, (o1, o2) -> Integer.compare(o2.getPriority(), o1.getPriority()));
            final int priority = sortedTypes.get(0).getPriority();
            // keep only the types with the highest priority
            com.lb.library.CollectionUtil.removeIf(sortedTypes, new com.lb.library.CollectionUtil.Filter() {
                @Override
                public boolean accept(Object object) {
                    return ((ResourceBean.Type) object).getPriority() < priority;
                }
            });
            backgroundType = sortedTypes.get(random.nextInt(sortedTypes.size()));
            List<ResourceBean.GroupBean> sortedGroup = new ArrayList<>();
            for (ResourceBean.GroupBean group : backgroundBean.getBackgrounds()) {
                if (group.getType() != null && group.getType().equals(backgroundType.getType()))
                    sortedGroup.add(group);
            }
            if (!sortedGroup.isEmpty()) {
                currentBackground = sortedGroup.get(random.nextInt(sortedGroup.size()));
                tvBackgroundTitle.setTitle(LabelHelper.formatLabel(backgroundType.getType()).concat(" ").concat(getString(ResString.title_background)));
                tvBackgroundTitle.setIcon(backgroundType.getIcon() == null ? null : DownloadConfig.BASE_URL + backgroundType.getIcon());
                if (currentBackground.getPreview_d_bg_url() != null)
                    ImageLoader.loadImage(MainActivity.this, DownloadConfig.BASE_URL + currentBackground.getPreview_d_bg_url(), ivBackground, 8);
                else
                    ImageLoader.loadImage(MainActivity.this, DownloadConfig.BASE_URL + currentBackground.getPreview_bg_url(), ivBackground, 8);
            }
        }
    }

    /**
     * Splits frame types into a festival row (highest priority) and a common row (next distinct
     * priority). The loop keeps the two largest distinct positive priorities, starting from 0 so
     * zero and negative priorities are never picked. Example: 1, 3, 2, 3 sets festival 1, then
     * festival 3 with common 1, then common 2, and the second 3 changes nothing, ending at
     * festival 3, common 2.
     */
    private void refreshFrameData() {
        if (frameBean != null && !com.lb.library.CollectionUtil.isEmpty(frameBean.getTypes())) {
            List<FrameBean.Type> types = frameBean.getTypes();
            int festivalPriority = 0, commonPriority = 0;
            for (FrameBean.Type type : types) {
                int priority = type.getPriority();
                if (priority > festivalPriority) {
                    commonPriority = festivalPriority;
                    festivalPriority = priority;
                } else if (priority > commonPriority && priority != festivalPriority) {
                    commonPriority = priority;
                }
            }
            // A lone distinct positive priority becomes the common row and the festival row is
            // dropped: for 2, 2 the loop ends at festival 2, common 0, and this turns it into
            // festival 0, common 2.
            if (commonPriority == 0) {
                commonPriority = festivalPriority;
                festivalPriority = 0;
            }
            // Whenever both are set, common is at least 1 and below festival, so this row is
            // visible exactly when two distinct positive priorities exist. With nothing positive
            // both are 0: this row hides and the common row keeps its old content.
            groupFestivalFrame.setVisibility(festivalPriority < 2 ? View.GONE : View.VISIBLE);
            if (festivalPriority >= 2) {
                List<FrameBean.Type> sortedTypes = new ArrayList<>();
                for (FrameBean.Type type : types) {
                    if (type.getPriority() == festivalPriority)
                        sortedTypes.add(type);
                }
                // sortedTypes cannot be empty here, because festivalPriority was taken from one of
                // these same types. Ties are broken at random, so each refresh may show a
                // different type.
                festivalFrameType = sortedTypes.get(random.nextInt(sortedTypes.size()));
                // Frames of the chosen festival type, handed to the festival adapter.
                ArrayList<FrameBean.Frame> frames = FrameBeanHelper.getFrames(frameBean, festivalFrameType.getType());
                festivalFrameAdapter.setFrames(frames, false);
                // Frame titles use the type's promotion text, not its type name as the sticker and
                // background titles do.
                tvFestivalFrameTitle.setTitle(LabelHelper.formatLabel(festivalFrameType.getPromotion()));
                tvFestivalFrameTitle.setIcon(festivalFrameType.getIcon() == null ? null : DownloadConfig.BASE_URL + festivalFrameType.getIcon());
            }
            // The list built here is non-empty for the same reason as the festival list:
            // commonPriority was read from one of these types.
            if (commonPriority >= 1) {
                List<FrameBean.Type> sortedTypes = new ArrayList<>();
                for (FrameBean.Type type : types) {
                    if (type.getPriority() == commonPriority)
                        sortedTypes.add(type);
                }
                // Ties among common types are broken at random too.
                commonFrameType = sortedTypes.get(random.nextInt(sortedTypes.size()));
                ArrayList<FrameBean.Frame> frames = FrameBeanHelper.getFrames(frameBean, commonFrameType.getType());
                frameAdapter.setFrames(frames, false);
                tvFrameTitle.setTitle(LabelHelper.formatLabel(commonFrameType.getPromotion()));
                tvFrameTitle.setIcon(commonFrameType.getIcon() == null ? null : DownloadConfig.BASE_URL + commonFrameType.getIcon());
            }
        }
    }

    /**
     * Same festival/common split as refreshFrameData, applied to template types: the two largest
     * distinct positive priorities choose the rows, a lone priority goes to the common row, and
     * the festival group shows only when two distinct positive priorities exist. Templates for
     * each chosen type come from TemplateBeanHelper.
     */
    private void refreshTemplateData() {
        if (templateBean != null && !com.lb.library.CollectionUtil.isEmpty(templateBean.getTypes())) {
            List<TemplateBean.Type> types = templateBean.getTypes();
            int festivalPriority = 0, commonPriority = 0;
            for (TemplateBean.Type type : types) {
                int priority = type.getPriority();
                if (priority > festivalPriority) {
                    commonPriority = festivalPriority;
                    festivalPriority = priority;
                } else if (priority > commonPriority && priority != festivalPriority) {
                    commonPriority = priority;
                }
            }
            if (commonPriority == 0) {
                commonPriority = festivalPriority;
                festivalPriority = 0;
            }
            groupFestivalTemplate.setVisibility(festivalPriority < 2 ? View.GONE : View.VISIBLE);
            if (festivalPriority >= 2) {
                List<TemplateBean.Type> sortedTypes = new ArrayList<>();
                for (TemplateBean.Type type : types) {
                    if (type.getPriority() == festivalPriority)
                        sortedTypes.add(type);
                }
                // Random among ties; the list cannot be empty because festivalPriority was read
                // from one of these types.
                festivalTemplateType = sortedTypes.get(random.nextInt(sortedTypes.size()));
                List<TemplateBean.Template> templates = TemplateBeanHelper.getTemplates(templateBean, festivalTemplateType.getType());
                festivalTemplateAdapter.setItems(templates);
                tvFestivalTemplateTitle.setTitle(LabelHelper.formatLabel(festivalTemplateType.getPromotion()));
                tvFestivalTemplateTitle.setIcon(festivalTemplateType.getIcon() == null ? null : DownloadConfig.BASE_URL + festivalTemplateType.getIcon());
            }
            if (commonPriority >= 1) {
                List<TemplateBean.Type> sortedTypes = new ArrayList<>();
                for (TemplateBean.Type type : types) {
                    if (type.getPriority() == commonPriority)
                        sortedTypes.add(type);
                }
                // Same random pick for the common row, over types whose priority equals
                // commonPriority.
                commonTemplateType = sortedTypes.get(random.nextInt(sortedTypes.size()));
                List<TemplateBean.Template> templates = TemplateBeanHelper.getTemplates(templateBean, commonTemplateType.getType());
                templateAdapter.setItems(templates);
                tvTemplateTitle.setTitle(LabelHelper.formatLabel(commonTemplateType.getPromotion()));
                tvTemplateTitle.setIcon(commonTemplateType.getIcon() == null ? null : DownloadConfig.BASE_URL + commonTemplateType.getIcon());
            }
        }
    }

    /**
     * Runs the session's resume hook, then asks each frame adapter, if already created, to refresh
     * when this screen returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppSession.onMainResume(this);
        if (festivalFrameAdapter != null)
            festivalFrameAdapter.refresh();
        if (frameAdapter != null)
            frameAdapter.refresh();
    }

    /**
     * Plain startActivity calls from an Activity also reach this override, so every launch is
     * checked. After the launch, an explicit intent whose target class is a BaseActivity subclass
     * marks the session as moving to an inner screen; intents without a component leave the flag
     * unchanged.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        if (componentName != null)
            if (ClassUtil.isSubclass(componentName.getClassName(), BaseActivity.class))
                AppSession.setStartInnerActivity(true);
    }

    /**
     * Codes 38 and 39 are the ones the sticker and background image taps pass to
     * ShopDetailsActivity. The returned group name is used only if it matches a group in the
     * current bean, so an unknown name starts nothing; a match opens photo selection with that
     * resource.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 38 && resultCode == Activity.RESULT_OK) {
            String useGroup = data.getStringExtra("key_use_group");
            if (stickerBean != null) {
                for (ResourceBean.GroupBean groupBean : stickerBean.getStickers()) {
                    if (groupBean.getGroup_name().equals(useGroup)) {
                        useResource(PhotoSelectParams.RESOURCE_STICKER, useGroup);
                        break;
                    }
                }
            }
        } else if (requestCode == 39 && resultCode == Activity.RESULT_OK) {
            String useGroup = data.getStringExtra("key_use_group");
            if (backgroundBean != null) {
                for (ResourceBean.GroupBean groupBean : backgroundBean.getBackgrounds()) {
                    if (groupBean.getGroup_name().equals(useGroup)) {
                        useResource(PhotoSelectParams.RESOURCE_BACKGROUND, useGroup);
                        break;
                    }
                }
            }
        }
    }

    private final ViewStub.OnInflateListener mOnInflateListener = new ViewStub.OnInflateListener() {
        // Handles the first inflation of each stub, told apart by the inflated root's id. Each
        // branch finds its views, creates adapters and click listeners, then calls its refresh so
        // data already loaded appears at once. Exceptions are logged through logException whatever
        // LogUtil.DEBUG is, unlike the handlers above.
        @Override
        public void onInflate(ViewStub stub, View inflated) {
            try {
                int id = inflated.getId();
                if (id == ResId.collage_container) {
                    ResourceTitleView titleView = findViewById(ResId.title_layout);
                    titleView.setTitle(getString(ResString.title_layout));
                    titleView.setIcon(ContextCompat.getDrawable(MainActivity.this, ResDrawable.ic_layout));
                    inflated.findViewById(ResId.layout_more).setOnClickListener(mOnClickListener);

                    // The layout row uses 7 dp spacing; the other rows use 8 dp.
                    int padding = DensityUtils.dp2px(MainActivity.this, 7);
                    RecyclerView recyclerViewLayout = inflated.findViewById(ResId.layout_recycler);
                    // Nested scrolling off, so the horizontal row does not pass nested scroll
                    // events to its parent; it also takes no focus in touch mode.
                    recyclerViewLayout.setNestedScrollingEnabled(false);
                    recyclerViewLayout.setFocusableInTouchMode(false);
                    layoutAdapter = new LayoutHorizontalAdapter(MainActivity.this, mLayoutAdapterCallback);
                    recyclerViewLayout.setLayoutManager(new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false));
                    recyclerViewLayout.addItemDecoration(new SpaceItemDecoration(padding, true, false, padding, padding));
                    recyclerViewLayout.setAdapter(layoutAdapter);

                    tabLayout = inflated.findViewById(ResId.tab_layout);
                    int spaceH = DensityUtils.dp2px(MainActivity.this, 8);
                    // spaceH * 2 is 16 dp in pixels.
                    tabLayout.setTabSpace(0, spaceH * 2, spaceH * 2);
                    viewPager = inflated.findViewById(ResId.view_pager);
                    // Users cannot swipe the pager; page changes must come from code.
                    viewPager.setUserInputEnabled(false);
                    // Shares mLayoutAdapterCallback with the row above, so a pick from either
                    // opens photo selection for that template.
                    layoutGroupAdapter = new TemplateTypeAdapter(MainActivity.this, mLayoutAdapterCallback);
                    viewPager.setAdapter(layoutGroupAdapter);
                    // Each tab gets the label of types[position], so the adapter's pages must
                    // follow the order of the types array it receives in refreshCollageData.
                    new com.welmerix.common.view.viewpager.CustomTabMediator(tabLayout, viewPager, new com.welmerix.common.view.viewpager.CustomTabMediator.TabViewProvider() {
                        @Override
                        public int getTabLayoutId() {
                            return ResLayout.item_tab_layout;
                        }

                        @Override
                        public void bindTab(View itemView, int position) {
                            TextView tvTitle = itemView.findViewById(ResId.tab_title);
                            tvTitle.setText(LabelHelper.getLabel(MainActivity.this, types[position]));
                        }
                    }).attach();
                    // The adapters exist now, so this fills the "Popular" row and the tab pages.
                    refreshCollageData();
                } else if (id == ResId.sticker_container) {
                    // Sticker section: its "more" button, title and image; the refresh then picks
                    // the group to show.
                    inflated.findViewById(ResId.sticker_more).setOnClickListener(mOnClickListener);
                    tvStickerTitle = inflated.findViewById(ResId.title_sticker);
                    ivSticker = inflated.findViewById(ResId.sticker_image);
                    ivSticker.setOnClickListener(mOnClickListener);
                    refreshStickerData();
                } else if (id == ResId.background_container) {
                    inflated.findViewById(ResId.background_more).setOnClickListener(mOnClickListener);
                    tvBackgroundTitle = inflated.findViewById(ResId.title_background);
                    ivBackground = inflated.findViewById(ResId.background_image);
                    ivBackground.setOnClickListener(mOnClickListener);
                    refreshBackgroundData();
                } else if (id == ResId.frame_container) {
                    // Frame section: festival and common rows, each with its own adapter sharing
                    // mFrameAdapterCallback; refreshFrameData also sets the festival group's
                    // visibility.
                    inflated.findViewById(ResId.festival_frame_more).setOnClickListener(mOnClickListener);
                    inflated.findViewById(ResId.frame_more).setOnClickListener(mOnClickListener);
                    groupFestivalFrame = inflated.findViewById(ResId.group_festival_frame);
                    tvFestivalFrameTitle = inflated.findViewById(ResId.title_festival_frame);
                    RecyclerView recyclerViewFestivalFrame = inflated.findViewById(ResId.festival_frame_recycler);
                    int padding = DensityUtils.dp2px(MainActivity.this, 8);
                    recyclerViewFestivalFrame.setNestedScrollingEnabled(false);
                    recyclerViewFestivalFrame.setFocusableInTouchMode(false);
                    festivalFrameAdapter = new FrameHorizontalAdapter(MainActivity.this, mFrameAdapterCallback);
                    recyclerViewFestivalFrame.setLayoutManager(new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false));
                    recyclerViewFestivalFrame.addItemDecoration(new SpaceItemDecoration(padding, true, false, padding, padding));
                    recyclerViewFestivalFrame.setAdapter(festivalFrameAdapter);

                    tvFrameTitle = inflated.findViewById(ResId.title_frame);
                    RecyclerView recyclerViewFrame = inflated.findViewById(ResId.frame_recycler);
                    recyclerViewFrame.setNestedScrollingEnabled(false);
                    recyclerViewFrame.setFocusableInTouchMode(false);
                    frameAdapter = new FrameHorizontalAdapter(MainActivity.this, mFrameAdapterCallback);
                    recyclerViewFrame.setLayoutManager(new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false));
                    recyclerViewFrame.addItemDecoration(new SpaceItemDecoration(padding, true, false, padding, padding));
                    recyclerViewFrame.setAdapter(frameAdapter);

                    refreshFrameData();
                } else if (id == ResId.template_container) {
                    // Template section, built like the frame section but with HomeTemplateAdapter
                    // and mTemplateAdapterCallback.
                    inflated.findViewById(ResId.festival_template_more).setOnClickListener(mOnClickListener);
                    inflated.findViewById(ResId.template_more).setOnClickListener(mOnClickListener);
                    groupFestivalTemplate = inflated.findViewById(ResId.group_festival_template);
                    tvFestivalTemplateTitle = inflated.findViewById(ResId.title_festival_template);
                    RecyclerView recyclerViewFestivalTemplate = inflated.findViewById(ResId.festival_template_recycler);
                    int spaceH = DensityUtils.dp2px(MainActivity.this, 8);
                    recyclerViewFestivalTemplate.setNestedScrollingEnabled(false);
                    recyclerViewFestivalTemplate.setFocusableInTouchMode(false);
                    festivalTemplateAdapter = new HomeTemplateAdapter(MainActivity.this, mTemplateAdapterCallback);
                    recyclerViewFestivalTemplate.setLayoutManager(new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false));
                    recyclerViewFestivalTemplate.addItemDecoration(new SpaceItemDecoration(spaceH, true, false, spaceH, spaceH));
                    recyclerViewFestivalTemplate.setAdapter(festivalTemplateAdapter);

                    tvTemplateTitle = inflated.findViewById(ResId.title_template);
                    RecyclerView recyclerViewTemplate = inflated.findViewById(ResId.template_recycler);
                    recyclerViewTemplate.setNestedScrollingEnabled(false);
                    recyclerViewTemplate.setFocusableInTouchMode(false);
                    templateAdapter = new HomeTemplateAdapter(MainActivity.this, mTemplateAdapterCallback);
                    recyclerViewTemplate.setLayoutManager(new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false));
                    recyclerViewTemplate.addItemDecoration(new SpaceItemDecoration(spaceH, true, false, spaceH, spaceH));
                    recyclerViewTemplate.setAdapter(templateAdapter);

                    refreshTemplateData();
                }
            } catch (Exception e) {
                LogUtil.logException("myLog", e);
            }
        }
    };

    /**
     * One listener for every clickable view on the screen, dispatched by view id; any id not
     * matched, including the toolbar navigation button, opens the drawer.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ResId.btn_collage) {
                startCollage(null);
            } else if (id == ResId.btn_edit) {
                startEdit(null);
            } else if (id == ResId.btn_freestyle) {
                startFreestyle();
            } else if (id == ResId.btn_stitch) {
                startStitch();
            } else if (id == ResId.btn_multi_fit) {
                startMultiFit();
            } else if (id == ResId.btn_template) {
                startTemplate(-1);
            } else if (id == ResId.btn_shop) {
                // Request code 32 is not among the codes onActivityResult handles, so nothing is
                // read back from the shop here.
                ShopActivity.openActivity(MainActivity.this, -1, ShopActivity.PAGER_STICKER, true, 32);
            } else if (id == ResId.layout_more) {
                new DialogLayout(MainActivity.this, mLayoutAdapterCallback).show();
            }  else if (id == ResId.sticker_more) {
                // The shop opens with the position of the shown sticker type in the bean's
                // original type list; indexOf yields -1 when that type is not in the list.
                int stickerIndex = stickerBean.getTypes().indexOf(stickerType);
                ShopActivity.openActivity(MainActivity.this, -1, ShopActivity.PAGER_STICKER, stickerIndex, false, 32);
            } else if (id == ResId.sticker_image) {
                // Nothing happens before a group has been picked; code 38 routes the result to the
                // sticker branch of onActivityResult.
                if (currentSticker != null)
                    ShopDetailsActivity.openActivity(MainActivity.this, PhotoSelectParams.RESOURCE_STICKER, currentSticker, 38);
            } else if (id == ResId.background_more) {
                int backgroundIndex = backgroundBean.getTypes().indexOf(backgroundType);
                ShopActivity.openActivity(MainActivity.this, -1, ShopActivity.PAGER_BACKGROUND, backgroundIndex, false, 32);
            } else if (id == ResId.background_image) {
                // Same for backgrounds, with code 39 for the background branch.
                if (currentBackground != null)
                    ShopDetailsActivity.openActivity(MainActivity.this, PhotoSelectParams.RESOURCE_BACKGROUND, currentBackground, 39);
            } else if (id == ResId.festival_template_more) {
                // The dialog lists every template of the festival type chosen by the last template
                // refresh.
                new DialogTemplateCategory(MainActivity.this).show(null, festivalTemplateType,
                        TemplateBeanHelper.getTemplates(templateBean, festivalTemplateType.getType()));
            } else if (id == ResId.template_more) {
                // No common type while every priority is 0 or below: the row is empty.
                if (commonTemplateType != null)
                    new DialogTemplateCategory(MainActivity.this).show(null, commonTemplateType,
                            TemplateBeanHelper.getTemplates(templateBean, commonTemplateType.getType()));
            } else if (id == ResId.festival_frame_more) {
                // The dialog lists every frame of the festival type chosen by the last frame
                // refresh.
                new DialogFrameCategory(MainActivity.this).show(null, festivalFrameType,
                        FrameBeanHelper.getFrames(frameBean, festivalFrameType.getType()));
            } else if (id == ResId.frame_more) {
                if (commonFrameType != null)
                    new DialogFrameCategory(MainActivity.this).show(null, commonFrameType,
                            FrameBeanHelper.getFrames(frameBean, commonFrameType.getType()));
            } else if (id == ResId.menu_setting) {
                // Drawer menu items: settings, app sharing, feedback and the rate dialog.
                AndroidUtil.start(MainActivity.this, SettingActivity.class);
            } else if (id == ResId.menu_share) {
                com.lb.library.ShareUtil.shareApp(MainActivity.this);
            } else if (id == ResId.menu_feedback) {
                ActivityFeedback.open(MainActivity.this);
            } else if (id == ResId.menu_rate) {
                AppSession.showRateDialog(MainActivity.this);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        }
    };

    /**
     * Tapping a layout opens photo selection for that template, with edit type -1 and the image
     * size taken from template.getAmount().
     */
    private final TemplateSelectListener mLayoutAdapterCallback = new TemplateSelectListener() {
        @Override
        public void onTemplateSelected(Template template) {
            AccountManager.openPhotoSelect(MainActivity.this, 0,
                    AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams()
                            .setEditType(-1)
                            .setImageSize(template.getAmount())
                            .setTemplate(template));
        }
    };

    /**
     * Template picks from both template rows and from template events land here; getTemplate
     * returns null, so this screen keeps no selected template.
     */
    private final TemplateSelection mTemplateAdapterCallback = new TemplateSelection() {

        @Override
        public TemplateBean.Template getTemplate() {
            return null;
        }

        @Override
        public void setTemplate(TemplateBean.Template template) {
            // Returns early when VipChecker.isBlocked(); otherwise TemplateActivity opens with
            // request code 0 and poster params carrying save, share and go-home handlers.
            if (VipChecker.isBlocked()) return;
            TemplateActivity.openActivity(MainActivity.this, 0, new PosterParams()
                    .setPhotoSaveListener(new PhotoSaveListener()).setPhotoShareStartCallback(new AppGoShareDelegate())
                    .setPhotoGoHomeCallback(new AppGoHomeDelegate()).setTemplate(template));
        }
    };

    /**
     * Frame picks from both frame rows land here; getFrame returns null. The top-activity check
     * matches onSelectedFrame's, without the isDestroyed test.
     */
    private final FrameSelector mFrameAdapterCallback = new FrameSelector() {
        @Override
        public FrameBean.Frame getFrame() {
            return null;
        }

        @Override
        public void setFrame(FrameBean.Frame frame) {
            if (!(com.lb.library.ActivityTracker.getInstance().getTopActivity() instanceof MainActivity))
                return;
            AccountManager.openPhotoSelect(MainActivity.this, 0,
                    AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams()
                            .setEditType(-1).setImageSize(18).setFrame(frame));
        }
    };

    /**
     * The start methods differ only in edit type and image size: multi-fit uses 4 and 9 with
     * setSupportOperation(false), freestyle 2 and 9, stitch 3 and 16, collage 1 and 18, edit 0 and
     * 1.
     */
    private void startMultiFit() {
        AccountManager.openPhotoSelect(MainActivity.this, 0,
                AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams()
                        .setEditType(4).setImageSize(9).setSupportOperation(false));
    }

    private void startFreestyle() {
        AccountManager.openPhotoSelect(MainActivity.this, 0,
                AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams()
                        .setEditType(2).setImageSize(9));
    }

    private void startStitch() {
        AccountManager.openPhotoSelect(MainActivity.this, 0,
                AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams()
                        .setEditType(3).setImageSize(16));
    }

    /**
     * filePath goes to setFilterFile; the collage button passes null.
     */
    public void startCollage(String filePath) {
        AccountManager.openPhotoSelect(MainActivity.this, 0,
                AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams().setFilterFile(filePath)
                        .setEditType(1).setImageSize(18));
    }

    /**
     * Same filePath handling as startCollage, but with a single image.
     */
    public void startEdit(String filePath) {
        AccountManager.openPhotoSelect(MainActivity.this, 0,
                AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams().setFilterFile(filePath)
                        .setEditType(0).setImageSize(1));
    }

    /**
     * Returns early when group_name is null; otherwise opens selection with the resource type and
     * group name, using edit type -1 and size 18 like the frame path.
     */
    public void useResource(int type, String group_name) {
        if (group_name == null) return;
        AccountManager.openPhotoSelect(MainActivity.this, 0,
                AccountManager.getInstance().getSelectCallback(), new PhotoSelectParams().setEditType(-1).setImageSize(18)
                        .setResourceType(type).setGroupName(group_name));
    }

    /**
     * The template button passes -1 for from; the same poster callbacks as
     * mTemplateAdapterCallback are attached, with no template set.
     */
    private void startTemplate(int from) {
        AccountManager.openTemplate(MainActivity.this, from, 0,
                new PosterParams().setPhotoSaveListener(new PhotoSaveListener()).setPhotoShareStartCallback(new AppGoShareDelegate())
                        .setPhotoGoHomeCallback(new AppGoHomeDelegate()));
    }

    /**
     * Back closes an open drawer first; otherwise it shows the exit dialog and passes
     * AndroidUtil.end as its action. super.onBackPressed is never called, so back alone never
     * finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            AppSession.showExitDialog(this, new Runnable() {
                @Override
                public void run() {
                    AndroidUtil.end(MainActivity.this);
                }
            });
        }
    }

}
