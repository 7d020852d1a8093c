/*
 * Lets the user place a decorative frame or a poster template around the photo held by the host
 * activity, then hands the rendered result back to it. onBindView builds one or two tab pages, a
 * frame list and a template list, according to the open tag, and each page's adapter calls back
 * into setFrame or setTemplate. Those two calls exclude each other: choosing one clears the other
 * and switches which of the frame view and the poster view is visible. Both views are fitted
 * inside the content area at a fixed aspect ratio, and the fit is recalculated whenever the
 * content area changes size. The right title button renders the active choice on a background
 * executor and posts the bitmap back to the activity on the UI thread before leaving.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.FrameListAdapter;
import com.prisario.photoeditor.adapter.FrameSelector;
import com.prisario.photoeditor.adapter.SectionPagerAdapter;
import com.prisario.photoeditor.adapter.TemplateListAdapter;
import com.prisario.photoeditor.adapter.TemplateSelection;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.view.EditFrameLayout;
import com.prisario.photoeditor.view.editor.frame.FrameView;
import com.prisario.photoeditor.view.template.PosterView;
import com.lb.library.ActivityTracker;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.behavior.BottomSheetBehavior;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringRes;

import resource.ResourceManager;

import event.FrameRefreshEvent;
import event.FrameSelectedEvent;
import event.FrameUpdateEvent;
import events.TemplateDismissEvent;
import event.TemplateSelectedEvent;
import event.TemplateUpdateEvent;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import cache.EditorCache;

import helper.AppSettings;

import executor.TaskExecutor;

import java.io.File;

import callback.ViewSizeChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * 海报
 */
public class PosterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key for the int written by create and read back into openTag in onBindView.
     */
    private static final String KEY_OPEN_TAG = "key_open_tag";

    private PhotoEditorActivity mActivity;
    private FrameView frameView;
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<CharSequence> titles = new ArrayList<>();
    private Bitmap mCurrentBitmap;
    private ExtendTabLayout tabLayout;
    private FramePager framePager;
    private TemplatePager posterPager;
    private NoScrollViewPager viewPager;
    private BasePagerItem currentPagerItem;
    private FrameBean.Frame currentFrame;
    private TemplateBean.Template currentTemplate;
    private EditFrameLayout contentView;
    private PosterView posterView;
    /**
     * 0 shows both tabs (frames, then posters), 1 shows only frames and 2 shows only posters; any
     * other value leaves the pager with no pages.
     */
    private int openTag;

    /**
     * Puts openTag in the arguments bundle, which is what onBindView reads through getArguments;
     * an instance made without this factory has no arguments, and that read fails.
     */
    public static PosterFragment create(int openTag) {
        PosterFragment posterFragment = new PosterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_OPEN_TAG, openTag);
        posterFragment.setArguments(bundle);
        return posterFragment;
    }

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.FRAGMENT_POSTER;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host must be a PhotoEditorActivity; any other host throws
        // ClassCastException here.
        this.mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);
        openTag = getArguments().getInt(KEY_OPEN_TAG);
        // This bitmap is both the photo shown and the source of the aspect ratio in every sizing
        // step, so it has to be non-null.
        mCurrentBitmap = mActivity.getCurrentBitmap();
        contentView = view.findViewById(ResourceIds.EDIT_FRAME_LAYOUT);
        frameView = view.findViewById(ResourceIds.VIEW_FRAME_FRAME);
        frameView.setImageBitmap(mCurrentBitmap);
        posterView = view.findViewById(ResourceIds.VIEW_POSTER);
        view.findViewById(ResourceIds.BTN_TITLE_BACK).setOnClickListener(this);
        view.findViewById(ResourceIds.BTN_TITLE_RIGHT).setOnClickListener(this);
        // pagerItems and titles are final fields that outlive the view, so they are emptied first
        // to keep pages from doubling if the view is bound again.
        pagerItems.clear();
        titles.clear();
        if (openTag == 0) {
            framePager = new FramePager(mActivity);
            pagerItems.add(framePager);
            titles.add(mActivity.getString(StringRes.FRAME));
            posterPager = new TemplatePager(mActivity);
            pagerItems.add(posterPager);
            titles.add(mActivity.getString(StringRes.POSTER));
        } else if (openTag == 1) {
            framePager = new FramePager(mActivity);
            pagerItems.add(framePager);
            titles.add(mActivity.getString(StringRes.FRAME));
        } else if (openTag == 2) {
            posterPager = new TemplatePager(mActivity);
            pagerItems.add(posterPager);
            titles.add(mActivity.getString(StringRes.POSTER));
        }
        tabLayout = view.findViewById(ResourceIds.TAB_FRAME);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab gets an inflated custom view whose text is the title at the same index
                // as its pager item.
                View customView = LayoutInflater.from(mActivity).inflate(IdTableFirst.ITEM_TAB, tab.view, false);
                TextView textView = customView.findViewById(ResourceIds.TXT_HOME_TOOL);
                textView.setText(titles.get(position));
                // With a single page the tab reads as a plain heading: white 16sp text and no
                // background.
                if (pagerItems.size() == 1) {
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16);
                    customView.setBackground(null);
                }
                tab.setCustomView(customView);
            }
        });
        // The 60dp by 2dp indicator drawable is used only when there is more than one tab; a
        // single tab gets a transparent indicator, so nothing is underlined.
        tabLayout.setSelectedTabIndicator(pagerItems.size() > 1 ? new TabIndicatorDrawable(mActivity, DensityUtils.dp2px(mActivity, 60f), DensityUtils.dp2px(mActivity, 2f)) : new ColorDrawable(Color.TRANSPARENT));
        viewPager = view.findViewById(ResourceIds.VIEWPAGER);
        SectionPagerAdapter adapter = new SectionPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(adapter);
        // Swiping is turned off, so pages change only through the tabs.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPagerItem is set only in this callback, so it stays null until a page is
                // selected after setup.
                currentPagerItem = pagerItems.get(position);
                // Points the bottom sheet behavior of the bottom container at the pager again
                // after the shown page changes.
                BottomSheetBehavior.from(view.findViewById(ResourceIds.COM_BOTTOM)).updateScrollingChild(viewPager);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both sizing steps post their work to the view's queue, so they read the content area's
        // size after it has been laid out.
        setFrameViewSize();
        setPosterViewSize();
        // Re-fits both views whenever the content area reports a new size.
        contentView.setOnViewSizeChangeListener(new ViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int viewWidth, int viewHeight) {
                setFrameViewSize();
                setPosterViewSize();
            }
        });
    }

    /**
     * Fits the frame view inside the content area at the photo's aspect ratio. Example: content
     * 1080x1500 gives rw 0.72, and a 4000x3000 photo gives iw 1.333; since rw < iw the width is
     * matched, giving 1080 wide and 1080 / 1.333 = 810 high. A wider content area matches the
     * height instead.
     */
    private void setFrameViewSize() {
        // Posting defers the reads until after layout; before layout the width and height are 0,
        // and 0/0 makes rw NaN.
        frameView.post(new Runnable() {
            @Override
            public void run() {
                float rw = (float) contentView.getWidth() / contentView.getHeight();
                float iw = (float) mCurrentBitmap.getWidth() / mCurrentBitmap.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameView.getLayoutParams();
                if (rw > iw) {
                    layoutParams.height = contentView.getHeight();
                    layoutParams.width = (int) (contentView.getHeight() * iw);
                } else {
                    layoutParams.width = contentView.getWidth();
                    layoutParams.height = (int) (contentView.getWidth() / iw);
                }
                frameView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * With no template chosen, the poster view is sized to the photo and shows it with no overlay.
     * With a template chosen, the work goes to setTemplate, which sizes the view to the template's
     * frame image instead.
     */
    private void setPosterViewSize() {
        posterView.post(new Runnable() {
            @Override
            public void run() {
                // A chosen frame keeps the poster view hidden; it would show the bare photo over
                // the framed one.
                if (currentFrame != null) {
                    return;
                }
                posterView.setVisibility(View.VISIBLE);
                if (currentTemplate == null) {
                    float rw = (float) contentView.getWidth() / contentView.getHeight();
                    float iw = (float) mCurrentBitmap.getWidth() / mCurrentBitmap.getHeight();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) posterView.getLayoutParams();
                    if (rw > iw) {
                        layoutParams.height = contentView.getHeight();
                        layoutParams.width = (int) (contentView.getHeight() * iw);
                    } else {
                        layoutParams.width = contentView.getWidth();
                        layoutParams.height = (int) (contentView.getWidth() / iw);
                    }
                    posterView.setLayoutParams(layoutParams);
                    // A null second bitmap means the photo is shown alone, with no frame image
                    // over it.
                    posterView.setBitmaps(mCurrentBitmap, null);
                } else {
                    // Re-applying the template decodes its frame file again and refreshes every
                    // page's list.
                    setTemplate(currentTemplate);
                }
            }
        });
    }

    /**
     * Read by the frame adapter through its selector callback to tell which frame is the current
     * one.
     */
    public FrameBean.Frame getCurrentFrame() {
        return currentFrame;
    }

    /**
     * Read by the template adapter through its selector callback to tell which template is the
     * current one.
     */
    public TemplateBean.Template getCurrentTemplate() {
        return currentTemplate;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.BTN_TITLE_BACK) {
            onBackPressed();
        } else if (id == ResourceIds.BTN_TITLE_RIGHT) {
            // If neither a frame nor a template is chosen, the button just leaves without changing
            // the activity's bitmap.
            if (currentFrame != null || currentTemplate != null) {
                if (currentFrame != null) {
                    // processing(true) is switched on before the background work and switched off
                    // on the UI thread just before the result is delivered.
                    mActivity.processing(true);
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Frame rendering runs on the executor thread and takes the full-size
                            // photo, not the on-screen size.
                            final Bitmap bitmap = frameView.createBitmap(mCurrentBitmap);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.processing(false);
                                    mActivity.onBitmapChanged(bitmap);
                                    onBackPressed();
                                }
                            });
                        }
                    });
                } else {
                    mActivity.processing(true);
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The output width comes from settings, and the height is scaled by
                            // the same factor. Example: a 540x720 poster view with an output width
                            // of 1080 gives scale 2.0 and a 1080x1440 bitmap.
                            int width = AppSettings.getInstance().getOutputWidth();
                            float scale = (float) width / posterView.getWidth();
                            final Bitmap bitmap = posterView.createBitmap(scale, width, (int) (posterView.getHeight() * scale));
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.processing(false);
                                    mActivity.onBitmapChanged(bitmap);
                                    onBackPressed();
                                }
                            });
                        }
                    });
                }
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The editor cache is released whenever the view is torn down, whether the user applied a
        // choice or went back.
        EditorCache.release();
        super.onDestroyView();
    }

    /**
     * Selecting a frame drops any template and shows only the frame view. Every page is then
     * refreshed, so both lists redraw their selection state, including the template list that just
     * lost its selection.
     */
    public void setFrame(FrameBean.Frame frame) {
        currentFrame = frame;
        currentTemplate = null;
        frameView.setVisibility(View.VISIBLE);
        posterView.setVisibility(View.GONE);
        frameView.setFrame(currentFrame);
        for (BasePagerItem item : pagerItems) {
            item.refreshData();
        }
    }

    /**
     * Expects the template's unzip directory to hold a file named "frame".
     * BitmapFactory.decodeFile returns null if that file is missing or can't be decoded, and the
     * width read below then throws.
     */
    public void setTemplate(TemplateBean.Template template) {
        currentFrame = null;
        currentTemplate = template;
        frameView.setVisibility(View.GONE);
        posterView.setVisibility(View.VISIBLE);
        // The poster view is fitted to the frame image's aspect ratio, not the photo's; the photo
        // goes in as the first bitmap beneath that frame.
        Bitmap frameBitmap = BitmapFactory.decodeFile(currentTemplate.getUnzipPath() + File.separator + "frame");
        // Unlike the posted sizing steps, this reads the content area's size at once, so it relies
        // on layout having happened already.
        float rw = (float) contentView.getWidth() / contentView.getHeight();
        float iw = (float) frameBitmap.getWidth() / frameBitmap.getHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) posterView.getLayoutParams();
        if (rw > iw) {
            layoutParams.height = contentView.getHeight();
            layoutParams.width = (int) (contentView.getHeight() * iw);
        } else {
            layoutParams.width = contentView.getWidth();
            layoutParams.height = (int) (contentView.getWidth() / iw);
        }
        posterView.setLayoutParams(layoutParams);
        posterView.setBitmaps(mCurrentBitmap, frameBitmap);
        for (BasePagerItem item : pagerItems) {
            item.refreshData();
        }
    }

    /**
     * Page that lists frames. The list is filled from whatever frame data ResourceManager already
     * holds, and the page listens for bus updates only while it is attached.
     */
    public class FramePager extends BasePagerItem {

        public FrameBean frameBean;
        public RecyclerView recyclerView;
        public FrameListAdapter adapter;

        public FramePager(AppCompatActivity activity) {
            super(activity);
            mContentView = activity.getLayoutInflater().inflate(IdTableFirst.LAYOUT_FRAME_PAGER, null);
            recyclerView = mContentView.findViewById(ResourceIds.RECYCLER_VIEW);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new FrameListAdapter(activity, new FrameSelector() {
                @Override
                public void setFrame(FrameBean.Frame frame) {
                    // A selection is applied only while this fragment is visible and its activity
                    // is on top; adapter callbacks that arrive at other times are ignored.
                    if (PosterFragment.this.isVisible() && ActivityTracker.getInstance().getTopActivity() == activity) {
                        PosterFragment.this.setFrame(frame);
                    }
                }

                @Override
                public FrameBean.Frame getFrame() {
                    return getCurrentFrame();
                }
            });
            recyclerView.setAdapter(adapter);
            // onFrameUpdate ignores its argument and pulls the current bean from ResourceManager,
            // so calling it with null fills the list from any data already loaded.
            onFrameUpdate(null);
        }

        @Override
        public void attachToParent(ViewGroup parent) {
            super.attachToParent(parent);
            // Because the page registers before loadFrames is called, any FrameUpdateEvent posted
            // as a result reaches onFrameUpdate.
            EventBus.getDefault().register(this);
            ResourceManager.loadFrames();
        }

        @Override
        public void detachFromParent() {
            // Unregistering here pairs with the registration in attachToParent, so a detached page
            // gets no list events.
            EventBus.getDefault().unregister(this);
            super.detachFromParent();
        }

        @Override
        public void refreshData() {
            adapter.refresh();
        }

        @Subscribe
        public void onFrameRefresh(FrameRefreshEvent event) {
            refreshData();
        }

        @Subscribe
        public void onFrameUpdate(FrameUpdateEvent event) {
            frameBean = ResourceManager.getFrameBean();
            // A null bean means no frame data is available yet; the adapter keeps its previous
            // contents until a later update event.
            if (frameBean == null) {
                return;
            }
            adapter.setFrameBean(frameBean);
        }
    }

    /**
     * Page that lists poster templates; unlike the frame page, it calls loadTemplates once in the
     * constructor rather than on every attach.
     */
    public class TemplatePager extends BasePagerItem {

        public TemplateBean templateBean;
        public RecyclerView recyclerView;
        public TemplateListAdapter adapter;

        public TemplatePager(AppCompatActivity activity) {
            super(activity);
            mContentView = activity.getLayoutInflater().inflate(IdTableFirst.LAYOUT_TEMPLATE_PAGER, null);
            recyclerView = mContentView.findViewById(ResourceIds.RECYCLER_VIEW);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new TemplateListAdapter(activity, new TemplateSelection() {
                @Override
                public void setTemplate(TemplateBean.Template template) {
                    if (PosterFragment.this.isVisible() && ActivityTracker.getInstance().getTopActivity() == activity) {
                        PosterFragment.this.setTemplate(template);
                    }
                }

                @Override
                public TemplateBean.Template getTemplate() {
                    return getCurrentTemplate();
                }
            });
            recyclerView.setAdapter(adapter);
            onTemplateUpdate(null);
            // Called after the first fill from cached data, so the list shows any data already
            // held while the load is requested.
            ResourceManager.loadTemplates();
        }

        @Override
        public void attachToParent(ViewGroup parent) {
            super.attachToParent(parent);
            EventBus.getDefault().register(this);
        }

        @Override
        public void detachFromParent() {
            EventBus.getDefault().unregister(this);
            super.detachFromParent();
        }

        @Override
        public void refreshData() {
            adapter.refresh();
        }

        @Subscribe
        public void onTemplateRefresh(TemplateDismissEvent event) {
            // Reuses the bean last fetched by onTemplateUpdate instead of fetching it again, and
            // does nothing until one has been loaded.
            if (templateBean == null) {
                return;
            }
            adapter.setTemplateBean(templateBean);
        }

        @Subscribe
        public void onTemplateUpdate(TemplateUpdateEvent event) {
            templateBean = ResourceManager.getTemplateBean();
            if (templateBean == null) {
                return;
            }
            adapter.setTemplateBean(templateBean);
        }
    }

    /**
     * A frame chosen through the bus is applied the same way as a tap, but without the visibility
     * and top-activity check the adapter callback makes.
     */
    @Subscribe
    public void onEventSelectedFrame(FrameSelectedEvent event) {
        setFrame(event.getFrame());
    }

    /**
     * Same for templates: a selection from the bus skips the adapter's visibility and top-activity
     * check.
     */
    @Subscribe
    public void onEventSelectedTemplate(TemplateSelectedEvent event) {
        setTemplate(event.getTemplate());
    }
}
