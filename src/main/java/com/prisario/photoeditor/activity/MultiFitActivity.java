/*
 * Builds one MultiFitPhoto per photo in the params, all sharing a single MultiFitConfigure, and
 * shows them as snapping horizontal pages once the area's size is known. The fit, frame and filter
 * UIs are built lazily from the navigation bar and also get that shared configure; the refresh
 * methods here forward changes to the adapter once it exists. Pictures picked on other screens
 * come back through onActivityResult and are routed to the fit menu. Save queues one SaveTask per
 * photo, each rendering through PhotoBitmapProvider into an off-screen MultiFitView, and opens the
 * share screen at once with the output paths.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.lb.library.ToastUtil;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.adapter.MultiFitAdapter;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveOptions;
import com.prisario.photoeditor.manager.save.SaveParams;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.multifit.MultiFitBgView;
import com.prisario.photoeditor.ui.multifit.MultiFitFilterPager;
import com.prisario.photoeditor.ui.multifit.MultiFitFitMenu;
import com.prisario.photoeditor.ui.multifit.MultiFitFrameMenu;
import com.prisario.photoeditor.view.multifit.MultiFitView;
import com.welmerix.common.view.navigation.NavigationLayout;

import java.util.ArrayList;
import java.util.List;

import configure.MultiFitConfigure;
import event.FrameRefreshEvent;
import event.FrameUpdateEvent;
import org.greenrobot.eventbus.Subscribe;
import navigation.OnNavigationClickListener;
import helper.AppSettings;
import utils.BlurUtil;
import utils.StorageUtils;

/**
 * Multi-fit editor, opened with {@link MultiFitParams} (the photos to fit): each photo is fitted
 * whole into one common canvas and browsed one by one. The bar opens the fit menu (background,
 * border, shadow, canvas ratio), the frames and the filters; Save writes each photo as its own
 * picture and opens the share screen with them.
 */
public class MultiFitActivity extends BaseEditorActivity implements View.OnClickListener, OnNavigationClickListener {
    /** Longest side of the pictures blurred into a photo's own background, as ImageLoader.loadBitmap. */
    private static final int BLUR_SOURCE_SIZE = 1440;

    /**
     * Set in bindView; a missing extra closes the screen before anything else is built.
     */
    private MultiFitParams params;
    /**
     * One configuration shared by every MultiFitPhoto, the adapter, the fit menu, the filter pager
     * and each save render, so a change made in one place is seen by all.
     */
    private final MultiFitConfigure multiFitConfigure = new MultiFitConfigure();
    private final List<MultiFitPhoto> photos = new ArrayList<>();
    /**
     * Starts as the photos' paths in page order; onActivityResult moves picked pictures to the
     * front.
     */
    private final ArrayList<String> mBackgroundBlurPictures = new ArrayList<>();
    /**
     * Null until the posted runnable in bindView runs; every refresh method checks for that.
     */
    private MultiFitAdapter adapter;
    private NavigationLayout navigationLayout;
    private ViewGroup filterContainer;
    /**
     * fitMenu, frameMenu and filterPager are created on first use only; onActivityResult ignores
     * results while fitMenu is null.
     */
    private MultiFitFitMenu fitMenu;
    private MultiFitFrameMenu frameMenu;
    private MultiFitFilterPager filterPager;

    /** Opens the screen for a result with the given params. */
    public static void openActivity(Activity activity, int requestCode, MultiFitParams params) {
        Intent intent = new Intent(activity, MultiFitActivity.class);
        intent.putExtra(MultiFitParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isRegisterAppBus() {
        // Registration is what delivers the two @Subscribe frame events below.
        return true;
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        if (frameMenu != null) {
            // Frame events that arrive before the frame menu has been opened once are dropped.
            frameMenu.loadFrameBean();
        }
    }

    @Subscribe
    public void onFrameRefresh(FrameRefreshEvent event) {
        if (frameMenu != null) {
            frameMenu.refreshFrames();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_multi_fit;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(MultiFitParams.EXTRA_PARAMS);
        if (params == null) {
            finish();
            return;
        }
        menuManager = new MenuManager(this, null);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        navigationLayout = findViewById(R.id.navigationLayout);
        navigationLayout.setOnNavigationClickListener(this);
        filterContainer = findViewById(R.id.multiFitFilterContainer);
        // The order of params.getPhotos() sets both the page order and the save names MultiFit_1,
        // MultiFit_2, and so on.
        for (Photo photo : params.getPhotos()) {
            photos.add(new MultiFitPhoto(this, photo, multiFitConfigure));
            mBackgroundBlurPictures.add(photo.getData());
        }
        final View area = findViewById(R.id.multiFitArea);
        final RecyclerView recyclerView = findViewById(R.id.multiFitRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Together with the horizontal layout manager, each swipe settles on a single page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        // The pages are squares as large as the area allows, known once it is laid out.
        area.post(new Runnable() {
            @Override
            public void run() {
                // The page side is the area's shorter side, e.g. an area of 1080 by 1500 gives
                // square pages of 1080.
                adapter = new MultiFitAdapter(MultiFitActivity.this, multiFitConfigure,
                        Math.min(area.getWidth(), area.getHeight()));
                adapter.setItems(photos);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            onBackPressed();
        } else if (v.getId() == R.id.btnSave) {
            menuManager.dismiss();
            showFilter(false);
            savePictures();
        }
    }

    @Override
    public void onNavigationClick(int position) {
        // Tag 0 opens the fit menu and tag 1 the frame menu; tag 2 shows the filter page and
        // dismisses any menu, and any other tag hides the filter page and dismisses the menu.
        int tag = (int) navigationLayout.getChildAt(position).getTag();
        showFilter(tag == 2);
        if (tag == 0) {
            if (fitMenu == null) {
                fitMenu = new MultiFitFitMenu(this, multiFitConfigure);
            }
            menuManager.showMenu(fitMenu);
        } else if (tag == 1) {
            if (frameMenu == null) {
                frameMenu = new MultiFitFrameMenu(this);
            }
            menuManager.showMenu(frameMenu);
        } else {
            menuManager.dismiss();
        }
    }

    /** Shows or hides the filter page under the photos. */
    private void showFilter(boolean show) {
        // The pager is built the first time it is shown; hiding it before then only hides the
        // empty container.
        if (show && filterPager == null) {
            filterPager = new MultiFitFilterPager(this, multiFitConfigure);
        }
        if (filterPager != null) {
            if (show) {
                filterPager.attachToParent(filterContainer);
                filterPager.refreshData();
            } else {
                // Hiding keeps the pager attached and only folds its seek bar away.
                filterPager.showSeekBarLayout(false);
            }
        }
        filterContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Back closes a menu's panel or the menu, then the filter list or page; otherwise it asks
     * before leaving.
     */
    @Override
    public void onBackPressed() {
        if (menuManager.handleBack()) {
            return;
        }
        // showFilter(true) is the only code here that makes the container visible, and it creates
        // filterPager first.
        if (filterContainer.getVisibility() == View.VISIBLE) {
            // A false from the pager means it had nothing of its own to close, so the whole page
            // is hidden.
            if (!filterPager.onBackPressed()) {
                showFilter(false);
            }
            return;
        }
        showExitDialog(false, () -> MultiFitActivity.super.onBackPressed());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request handled below feeds the fit menu, so results are ignored until it exists.
        if (fitMenu == null) {
            return;
        }
        if ((requestCode == MultiFitBgView.REQUEST_BLUR_PICK || requestCode == MultiFitBgView.REQUEST_IMAGE_PICK)
                && resultCode == RESULT_OK && data != null) {
            Photo photo = data.getParcelableExtra("key_selected_photo");
            if (photo == null) {
                return;
            }
            // Picked pictures lead the blur list, once each.
            mBackgroundBlurPictures.remove(photo.getData());
            mBackgroundBlurPictures.add(0, photo.getData());
            if (requestCode == MultiFitBgView.REQUEST_BLUR_PICK) {
                fitMenu.onImageBlurPickBack(photo.getData());
            } else {
                fitMenu.onImageCustomPickBack(photo.getData());
            }
        } else if (requestCode == MultiFitBgView.REQUEST_SHOP) {
            fitMenu.refreshImageData();
            String group = data == null ? null : data.getStringExtra("key_use_group");
            if (group != null) {
                fitMenu.openGroup(group);
            }
        }
    }

    /** Picked blur pictures first, then the photos. */
    public List<String> getBackgroundBlurPictures() {
        // Returns a copy, so callers cannot reorder the list kept here.
        return new ArrayList<>(mBackgroundBlurPictures);
    }

    public FrameBean.Frame getCurrentFrame() {
        return multiFitConfigure.getFrame();
    }

    public void setFrame(FrameBean.Frame frame) {
        multiFitConfigure.setFrame(frame);
        if (adapter != null) {
            adapter.refreshFrame();
        }
    }

    public void refreshBackground() {
        if (adapter != null) {
            adapter.refreshBackground();
        }
    }

    public void refreshBitmap() {
        if (adapter != null) {
            adapter.refreshBitmap();
        }
    }

    public void refreshShadow() {
        if (adapter != null) {
            adapter.refreshShadow();
        }
    }

    public void refreshBorder() {
        if (adapter != null) {
            adapter.refreshBorder();
        }
    }

    public void refreshScale() {
        if (adapter != null) {
            adapter.refreshScale();
        }
    }

    /** Saves each photo as its own picture, then opens the share screen with them. */
    private void savePictures() {
        // A value at or below 50000000, as StorageUtils reports it, stops the save with a toast
        // before any task is queued.
        if (StorageUtils.getAvailableSize() <= 50000000L) {
            ToastUtil.show(this, R.string.lowStorage);
            return;
        }
        SaveOptions options = params.getSaveOptions();
        final ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            // Each task gets its own provider, and therefore its own MultiFitView, named by its
            // 1-based page index.
            SaveTask task = new SaveTask(new PhotoBitmapProvider(photos.get(i)),
                    SaveParams.create("MultiFit_" + (i + 1), params.getSaveListener()), options.getMimeType()) {
            }.setOptions(options);
            // The output path is taken before the task runs, so every path is known when the share
            // screen opens.
            paths.add(task.getOutputPath());
            SaveManager.getInstance().execute(task);
        }
        // The share screen opens right after the tasks are queued, not after they finish.
        openShare(paths, params.getShareDelegate());
    }

    /**
     * Renders one photo as the editor shows it, at the output width of the settings.
     */
    private class PhotoBitmapProvider implements BitmapProvider {
        private final MultiFitPhoto photo;
        /**
         * Width and height are fixed when the provider is built at Save; e.g. a width of 1080 with
         * ratio 0.75 gives a height of 1440, and ratio 1 gives a square.
         */
        private final int width = AppSettings.getInstance().getOutputWidth();
        private final int height = Math.round(width / multiFitConfigure.getRatio());
        /**
         * The view is laid out at the output size without a parent, so it can draw straight into a
         * bitmap.
         */
        private final MultiFitView view = new MultiFitView(MultiFitActivity.this);

        PhotoBitmapProvider(MultiFitPhoto photo) {
            this.photo = photo;
            view.setMultiFitConfigure(multiFitConfigure);
            view.layout(0, 0, width, height);
        }

        @Override
        public Bitmap renderBitmap() {
            try {
                // Glide's submit().get() blocks until the load finishes, so renderBitmap must run
                // off the main thread; the photo's own transformation is applied during the load.
                view.setImageBitmap(Glide.with(getApplicationContext()).asBitmap().load(photo.getRealPath())
                        .override(width, 1).transform(photo.getTransformation()).submit().get());
                // For a non-colour background, a copy of the same photo, limited to 1440 on each
                // side, is blurred with strength blurLevel times 25 (level 2 gives 50).
                if (!multiFitConfigure.isColorBackground()) {
                    Bitmap source = Glide.with(getApplicationContext()).asBitmap().load(photo.getRealPath())
                            .downsample(DownsampleStrategy.AT_MOST).override(BLUR_SOURCE_SIZE, BLUR_SOURCE_SIZE)
                            .submit().get();
                    view.setBgBitmap(BlurUtil.blur(source, multiFitConfigure.getBlurLevel() * 25));
                }
            } catch (Exception e) {
                // Any failed load or blur ends the render with null instead of a bitmap.
                return null;
            }
            // The laid-out view is drawn into a fresh ARGB_8888 bitmap of exactly its size.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
