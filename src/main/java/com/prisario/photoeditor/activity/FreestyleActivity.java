/*
 * Runs a freestyle collage editor. It reads FreestyleParams from the launching intent, wraps each
 * photo in a FreestylePhoto, and stacks background, collage, frame, sticker and drawing views
 * inside a parent view sized to an aspect ratio. A MenuManager shows one menu at a time, each menu
 * built on first use from a navigation tap. Its show and hide callbacks, together with keyboard,
 * back-stack and sticker callbacks, decide whether the action bar, bottom bar, banner and system
 * navigation bar are shown. Results from other screens and EventBus events go to whichever menu
 * already exists. Saving redraws the layers at the output width through CollageBitmapProvider,
 * queues a save task and then opens the share screen.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import collage.FreestyleItem;
import collage.FreestylePhoto;
import collage.OperateListener;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.FreestyleSaveTask;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuListener;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.freestyle.FreestyleAddMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleBgMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleDrawMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleFilterMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleFrameMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleLayoutMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleSingleEditMenu;
import com.prisario.photoeditor.ui.sticker.StickerMenu;
import com.prisario.photoeditor.ui.sticker.holder.CustomStickerViewHolder;
import com.prisario.photoeditor.ui.sticker.TextMenu;
import com.prisario.photoeditor.view.BannerAdsViewGroup;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleBgView;
import com.prisario.photoeditor.view.freestyle.FreestyleFrameView;
import com.prisario.photoeditor.view.freestyle.FreestyleGuideLineView;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.prisario.photoeditor.view.freestyle.FreestyleSpaceView;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;
import com.lb.library.ClickUtils;
import com.lb.library.KeyboardUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.SystemUiUtils;
import com.lb.library.ToastUtil;
import com.welmerix.common.SoftKeyBoardListener;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.crop.CropConfig;
import com.welmerix.draw.DrawCacheManager;
import com.welmerix.draw.DrawView;
import com.welmerix.sticker.StickerManager;
import com.welmerix.sticker.StickerView;
import com.welmerix.sticker.StickerViewListener;
import com.welmerix.sticker.TextSticker;

import callback.ExitCallback;

import downloader.DownloadListener;
import download.DownloadManager;

import editor.EditorCallback;

import org.greenrobot.eventbus.Subscribe;

import events.FontUpdateEvent;
import event.FrameRefreshEvent;
import event.FrameSelectedEvent;
import event.FrameUpdateEvent;
import events.ImagePermissionEvent;
import events.RecentStickerEvent;
import events.StickerPathEvent;
import event.StickerUpdateEvent;

import font.FontManager;

import u5.AdHelper;
import helper.AppSettings;
import helper.DocumentLauncherHelper;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import callback.ViewSizeChangeListener;

import media.PhotoLoader;
import media.PhotoPickListener;
import media.PhotoUtils;

import res.Ids;
import res.Layouts;
import res.Strings;

import stickermodel.Sticker;

import executor.TaskExecutor;

import image.BitmapUtil;
import utils.StorageUtils;

/**
 * The activity implements the listener interfaces itself, so the color picker, the two action-bar
 * animators, the download manager and the clickable views all call back into this one instance.
 * onClick routes by view id and onNavigationClick routes by the tapped child's tag.
 */
public class FreestyleActivity extends BaseEditorActivity implements PhotoPickListener, View.OnClickListener,
        View.OnTouchListener, EditorCallback, ColorPickerView.OnColorPickerChangeListener,
        ValueAnimator.AnimatorUpdateListener, DownloadListener {

    /**
     * Holds every layered collage view. setRatio and setCollageViewSize set its size and scale,
     * onColorPickerStart snapshots it, and CollageBitmapProvider reads its width and height to
     * work out the output scale.
     */
    public FreestyleParentView freestyleParentView;
    private FreestyleSpaceView freestyleSpaceView;
    private FreestyleBgView freestyleBgView;
    public FreestyleFrameView freestyleFrameView;
    /**
     * Holds the photos and their layouts. Its OperateListener reports selection and layout
     * changes, and it is the source of every photo list this class builds.
     */
    public FreeStyleView mFreeStyleView;
    /**
     * Built near the end of bindView. The keyboard and view listeners registered earlier read it
     * only when they fire later, never while they are being registered.
     */
    public MenuManager menuManager;
    private View rootView;
    private FrameLayout mActionBar;
    /**
     * Shared by onAnimationUpdate and setViewVisible. A topMargin of 0 places the action bar in
     * view, and a topMargin of minus its height slides it above the top edge.
     */
    private LinearLayout.LayoutParams mActionBarLayoutParams;
    private ColorPickerView colorPickerView;
    private AppCompatEditText mEditText;
    private View mEditTextLayout;
    private ImageView mEditOkBtn;
    private FrameLayout bottomBar;
    private CustomHorizontalScrollView navigationBar;
    private StickerMenu stickerMenu;
    private FreestyleFilterMenu freestyleFilterMenu;
    private DrawView drawView;
    private FreestyleDrawMenu freestyleDrawMenu;
    private FreestyleAddMenu freestyleAddMenu;
    private FreestyleFrameMenu freestyleFrameMenu;
    /**
     * Both animators start with a 0-to-0 range. setViewVisible sets the real range just before
     * starting one of them, and both report to onAnimationUpdate.
     */
    private ValueAnimator showAnimator, hideAnimator;
    /**
     * Null until the first posted setRatio call runs in bindView. The banner size listener later
     * reapplies it.
     */
    private RatioEntity currentRatio;
    private FreestyleLayoutMenu freestyleLayoutMenu;
    private FreestyleBgMenu freestyleBgMenu;
    private FreestyleGuideLineView freestyleGuideLineView;
    private BannerAdsViewGroup adBannerView;
    private FreestyleSingleEditMenu freestyleSingleEditMenu;
    private FreestyleParams freestyleParams;
    private TextMenu textMenu;
    /**
     * Image paths picked for the background, newest first. A path is inserted only if it is not
     * already in the list.
     */
    private ArrayList<String> mBackgroundBlurPictures;
    private StickerView mStickerView;
    private NavigationLayout navigationLayout;
    /**
     * An empty back stack restores the activity's own navigation bar preference and hides the
     * fragment container. Any entry on the stack forces the navigation bar to show. The banner is
     * made invisible rather than gone, so it keeps its layout space while a fragment is up.
     */
    private final FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    int count = getSupportFragmentManager().getBackStackEntryCount();
                    if (count == 0) {
                        SystemUiUtils.setNavigationBarHidden(FreestyleActivity.this, hideNavigationBar());
                        findViewById(Ids.fragmentContainer).setVisibility(View.GONE);
                    } else {
                        SystemUiUtils.setNavigationBarHidden(FreestyleActivity.this, false);
                    }
                    adBannerView.setVisibility(count > 0 ? View.INVISIBLE : View.VISIBLE);
                }
            };

    /**
     * Every bus handler that forwards to a menu first checks that the menu exists, because menus
     * are only built once the user opens them.
     */
    @Subscribe
    public void onEventImagePermissionChanged(ImagePermissionEvent event) {
        if (freestyleAddMenu != null) {
            freestyleAddMenu.onImagePermissionChanged();
        }
    }

    @Subscribe
    public void onFrameRefresh(FrameRefreshEvent event) {
        if (freestyleFrameMenu != null) {
            freestyleFrameMenu.refreshFrames();
        }
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        if (freestyleFrameMenu != null) {
            freestyleFrameMenu.updateFrames();
        }
    }

    @Subscribe
    public void onRecentSticker(RecentStickerEvent event) {
        if (stickerMenu != null) {
            stickerMenu.refreshHistoryItem();
        }
    }

    @Subscribe
    public void onSelectedFrame(FrameSelectedEvent event) {
        if (freestyleFrameMenu != null) {
            freestyleFrameMenu.selectFrame(event.getFrame());
        }
    }

    /**
     * Refuses a new sticker once the view already holds StickerView.MAX_STICKER_COUNT stickers.
     * Otherwise it loads the sticker, records it as recent and refreshes the history row.
     * onActivityResult also calls this directly for cutout results.
     */
    @Subscribe
    public void onSelectedSticker(StickerPathEvent event) {
        if (mStickerView.getStickerCount() >= StickerView.MAX_STICKER_COUNT) {
            AdHelper.showLimitDialog(this);
            return;
        }
        ImageLoader.loadSticker(this, mStickerView, event.getPath());
        StickerManager.recordRecent(event);
        if (stickerMenu != null) {
            stickerMenu.refreshHistoryItem();
        }
    }

    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        if (stickerMenu != null) {
            stickerMenu.refreshData();
        }
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    /**
     * Started for a result so that the photo list set by setBackData reaches the caller. Passing 0
     * and 0 to overridePendingTransition turns off the open animation.
     */
    public static void openActivity(Activity activity, int requestCode, FreestyleParams params) {
        Intent intent = new Intent(activity, FreestyleActivity.class);
        intent.putExtra(FreestyleParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Stops early with a toast when StorageUtils reports 50000000 or less. The layout and sticker
     * selection are cleared before the provider is built, because the provider draws mStickerView
     * and the other live layers directly into the saved bitmap.
     */
    private void savePic() {
        if (StorageUtils.getAvailableSize() <= 50000000L) {
            ToastUtil.show(this, Strings.lowStorage);
            return;
        }

        mFreeStyleView.setCurrentLayoutNull();
        mStickerView.setCurrentSticker(null);

        // The provider's fields are computed right here, from the parent view's current size, so
        // the output keeps the on-screen aspect. The format is the first entry of
        // PhotoUtils.TYPES.
        SaveTask task = new FreestyleSaveTask(new CollageBitmapProvider(), freestyleParams.getSaveParams(),
                PhotoUtils.TYPES[0]);
        task.setOptions(freestyleParams.getSaveOptions());
        SaveManager.getInstance().execute(task);

        // The share screen does not wait for the queued save task. With a delegate, beforeShare
        // decides when, or whether, the runnable that opens the screen runs. Without one, the
        // screen opens at once.
        IGoShareDelegate iGoShareDelegate = freestyleParams.getShareDelegate();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ShareActivity.openActivity(FreestyleActivity.this,
                        new ShareParams().setSharePaths(freestyleParams.getSharePaths()));
            }
        };
        if (iGoShareDelegate != null) {
            iGoShareDelegate.beforeShare(this, runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Hands back the current photos, including any that were added or removed while editing, under
     * key_selected_photo with RESULT_OK. Only the exit dialog's onExit calls it.
     */
    private void setBackData() {
        ArrayList<Photo> result = getSelectPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", result);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public int getLayoutId() {
        return Layouts.activityFreestyle;
    }

    /**
     * The back-stack listener is added before the params check. If the intent carries no params,
     * the activity finishes before any view wiring, and onDestroy still removes the listener.
     */
    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);

        freestyleParams = getIntent().getParcelableExtra(FreestyleParams.EXTRA_PARAMS);
        if (freestyleParams == null) {
            finish();
            return;
        }
        // The root's touch listener closes menus that allow it when the user taps empty space; see
        // onTouch.
        view.setOnTouchListener(this);
        rootView = findViewById(Ids.rootLayout);

        mActionBar = findViewById(Ids.actionBar);
        findViewById(Ids.btnBack).setOnClickListener(this);
        findViewById(Ids.btnSave).setOnClickListener(this);
        findViewById(Ids.btnShuffle).setOnClickListener(this);

        // The cast assumes the action bar sits in a LinearLayout. These same params object is then
        // mutated by both animators.
        mActionBarLayoutParams = (LinearLayout.LayoutParams) mActionBar.getLayoutParams();
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        adBannerView = findViewById(Ids.bannerAds);
        // When the banner changes size, the current ratio is applied again after a post, so
        // getCollageSpaceHeight reads the view heights from the new layout pass.
        adBannerView.setOnViewSizeChangeListener(new ViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int w, int h) {
                freestyleSpaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentRatio != null) {
                            setRatio(currentRatio);
                        }
                    }
                });
            }
        });

        bottomBar = findViewById(Ids.bottomBar);
        navigationBar = findViewById(Ids.navigationBar);
        navigationLayout = findViewById(Ids.navigationLayout);
        navigationLayout.setOnNavigationClickListener(this);
        AdHelper.bindNavigationAd(this, navigationLayout, AccountManager.getInstance().getUser().isVip());

        freestyleSpaceView = findViewById(Ids.freestyleSpaceView);
        freestyleParentView = findViewById(Ids.freestyleParentView);
        freestyleBgView = findViewById(Ids.freestyleBgView);
        drawView = findViewById(Ids.drawView);

        freestyleSpaceView.bindView(freestyleParentView);
        mFreeStyleView = findViewById(Ids.freestyleView);
        // onSelectCancel shows the filter or layout menu again when it is current, so it reflects
        // that nothing is selected, and it closes the single-photo edit menu.
        mFreeStyleView.setOperateListener(new OperateListener() {
            @Override
            public void onSelectCancel() {
                if (menuManager.isCurrent(freestyleFilterMenu)) {
                    menuManager.showMenu(freestyleFilterMenu);
                } else if (menuManager.isCurrent(freestyleLayoutMenu)) {
                    menuManager.showMenu(freestyleLayoutMenu);
                } else if (menuManager.isCurrent(freestyleSingleEditMenu)) {
                    hideMenu();
                }
            }

            @Override
            public void onLayoutChanged() {
                if (freestyleLayoutMenu != null) {
                    freestyleLayoutMenu.refreshLayoutPager();
                }
            }

            // When photos are added or removed, the single-edit menu closes because its photo may
            // be gone. The add menu is shown again to refresh it, and the layout pager is rebuilt
            // for the new count.
            @Override
            public void onPhotosChanged() {
                if (menuManager.isCurrent(freestyleSingleEditMenu)) {
                    hideMenu();
                }
                if (menuManager.isCurrent(freestyleAddMenu)) {
                    menuManager.showMenu(freestyleAddMenu);
                }
                if (freestyleLayoutMenu != null) {
                    freestyleLayoutMenu.refreshLayoutPager();
                }
            }

            // The single-edit menu is built on the first selection. If the filter or layout menu
            // is open, it stays open and is shown again for the new item; otherwise the
            // single-edit menu opens.
            @Override
            public void onItemSelected(FreestyleItem freestyleItem) {
                if (freestyleSingleEditMenu == null) {
                    freestyleSingleEditMenu = new FreestyleSingleEditMenu(FreestyleActivity.this, mFreeStyleView);
                }

                if (menuManager.isCurrent(freestyleFilterMenu)) {
                    menuManager.showMenu(freestyleFilterMenu);
                } else if (menuManager.isCurrent(freestyleLayoutMenu)) {
                    menuManager.showMenu(freestyleLayoutMenu);
                } else {
                    menuManager.showMenu(freestyleSingleEditMenu);
                }
            }

            @Override
            public void onItemUpdated(FreestyleItem freestyleItem) {
                if (menuManager.isCurrent(freestyleFilterMenu)) {
                    menuManager.showMenu(freestyleFilterMenu);
                } else if (menuManager.isCurrent(freestyleLayoutMenu)) {
                    menuManager.showMenu(freestyleLayoutMenu);
                } else if (menuManager.isCurrent(freestyleSingleEditMenu)) {
                    menuManager.showMenu(freestyleSingleEditMenu);
                }
            }
        });
        freestyleFrameView = findViewById(Ids.freestyleFrameView);
        freestyleGuideLineView = findViewById(Ids.guideLineView);
        freestyleGuideLineView.bindFreestyleView(mFreeStyleView);
        colorPickerView = findViewById(Ids.colorPickerView);
        colorPickerView.setOnColorPickerChangeListener(this);
        mStickerView = findViewById(Ids.stickerView);
        // Only TextSticker instances open the text menu, always in half mode. Removing or
        // unselecting any sticker closes both the sticker and text menus, but only if one of them
        // is current.
        mStickerView.setStickerViewListener(new StickerViewListener() {

            @Override
            public void onTextStickerEdit(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    showTextMenu(true, true);
                    showEditLayout();
                }
            }

            @Override
            public void onStickerRemoved(Sticker sticker) {
                showTextMenu(false, false);
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    showTextMenu(true, true);
                }
            }

            @Override
            public void onStickerUnselected() {
                showStickerMenu(false);
                showTextMenu(false, false);
            }

            // Returns early when the text menu is already current, so selecting another text
            // sticker does not show the menu again and reset it. Selecting a non-text sticker
            // closes the text menu.
            @Override
            public void onStickerSelected(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    if (menuManager.isCurrent(textMenu)) {
                        return;
                    }
                    showTextMenu(true, true);
                } else if (menuManager.isCurrent(textMenu)) {
                    showTextMenu(false, false);
                }
            }
        });

        mEditTextLayout = findViewById(Ids.editTextLayout);
        // Returning true consumes every touch on the editing panel, so taps there never reach the
        // root touch listener, which could otherwise close a menu.
        mEditTextLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEditOkBtn = findViewById(Ids.editTextOk);

        findViewById(Ids.editTextCancel).setOnClickListener(this);
        findViewById(Ids.editTextOk).setOnClickListener(this);
        mEditText = findViewById(Ids.editText);
        // The OK button is hidden while the field is empty. An empty field also makes keyBoardHide
        // add nothing.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditOkBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The keyboard callbacks commit the typed text. When the layout menu is current, they only
        // adjust the navigation bar and leave the edit panel and stickers alone.
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.KeyBoardListener() {
            @Override
            public void keyBoardHide(int keyBoardHeight) { // 隐藏键盘的回调
                if (menuManager.isShowing()) {
                    SystemUiUtils.setNavigationBarHidden(FreestyleActivity.this, false);
                } else {
                    SystemUiUtils.setNavigationBarHidden(FreestyleActivity.this, hideNavigationBar());
                }

                if (menuManager.isCurrent(freestyleLayoutMenu)) {
                    return;
                }
                // Commit rules on hide: an empty field changes nothing. Text equal to the current
                // text sticker's text returns before setText. A current text sticker gets the new
                // text applied. When there is no current text sticker, a new one is added with the
                // first font and the text menu switches to its font page.
                mStickerView.setHideCurrentTextSticker(false);
                mEditTextLayout.setVisibility(View.GONE);
                if (!(menuManager.isCurrent(textMenu) && menuManager.isShowingHalf())) {
                    mActionBar.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(mEditText.getText())) {
                    Sticker currentSticker = mStickerView.getCurrentSticker();
                    if (currentSticker instanceof TextSticker) {
                        String text = mEditText.getText().toString();
                        if (text.equals(((TextSticker) currentSticker).getText())) {
                            return;
                        }
                        ((TextSticker) currentSticker).setText(mEditText.getText().toString())
                                .apply();
                        mStickerView.invalidate();
                    } else {
                        mStickerView.addSticker(createTextSticker(mEditText.getText().toString()));
                        textMenu.showFontPage();
                    }
                }
            }

            @Override
            public void keyBoardShow(int keyBoardHeight) { // 显示键盘的回调
                if (menuManager.isShowing()) {
                    SystemUiUtils.setNavigationBarHidden(FreestyleActivity.this, false);
                }

                if (menuManager.isCurrent(freestyleLayoutMenu)) {
                    return;
                }
                mStickerView.setHideCurrentTextSticker(true);
                // Bottom padding equal to the keyboard height lifts the edit row above the
                // keyboard. The current text sticker is hidden meanwhile, so only the field shows
                // the text being edited.
                mEditTextLayout.setPadding(0, 0, 0, keyBoardHeight);
                mEditTextLayout.setVisibility(View.VISIBLE);
                if (!(menuManager.isCurrent(textMenu) && menuManager.isShowingHalf())) {
                    mActionBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Every menu show or hide re-syncs the navigation bar, using the menu's own preference on
        // show and the activity's on hide, and then runs setViewVisible.
        menuManager = new MenuManager(this, new MenuListener() {

            @Override
            public void onMenuShow(BaseMenu menu) {
                SystemUiUtils.setNavigationBarHidden(FreestyleActivity.this, menu.hideNavigationBar());
                setViewVisible();
            }

            @Override
            public void onMenuHide(BaseMenu menu) {
                SystemUiUtils.setNavigationBarHidden(FreestyleActivity.this, hideNavigationBar());
                setViewVisible();
            }
        });

        // 初始化设置照片
        List<Photo> photos = freestyleParams.getPhotos();
        // Photos are wrapped in the order given. The photo count also picks the default template
        // below.
        List<FreestylePhoto> freestylePhotos = new ArrayList<>();
        for (Photo photo : photos) {
            freestylePhotos.add(new FreestylePhoto(this, photo));
        }
        mFreeStyleView.setFreestylePhotos(freestylePhotos);

        // The template is chosen now but applied inside the post, after setRatio has sized the
        // parent. View heights read by getCollageSpaceHeight are 0 until the first layout pass.
        final Template defaultTemplate = TemplateHelper.get().getDefaultTemplate(photos.size());
        mFreeStyleView.post(new Runnable() {
            @Override
            public void run() {
                RatioEntity ratioEntity = RatioEntity.getRatioEntity(FreestyleActivity.this, 2);
                setRatio(ratioEntity);
                mFreeStyleView.setTemplate(defaultTemplate);
            }
        });

        // A one-shot layout listener: it removes itself first, then scrolls the navigation bar to
        // its end and animates it back to the start with a 1000 argument.
        navigationBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                navigationBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                navigationBar.scrollToEnd();
                navigationBar.scrollToStart(1000L);
            }
        });

        // Each registration here has a matching unregister in onDestroy.
        mBackgroundBlurPictures = new ArrayList<>();
        PhotoLoader.getInstance().register(this);
        DownloadManager.register(this);
    }

    /**
     * Uses the first font in FontManager's list, so at least one font must already be loaded.
     * apply is called after the text and font are set so the sticker takes both.
     */
    public TextSticker createTextSticker(String text) {
        TextSticker textSticker = new TextSticker(this, 0);
        textSticker.setText(text);
        textSticker.setFontEntity(FontManager.getInstance().getFonts().get(0));
        textSticker.apply();
        return textSticker;
    }

    /**
     * Merges the picked background paths first, then the collage photo paths, dropping duplicates
     * with a linear contains check. For example, picked [a, b] and photos [b, c] give [a, b, c].
     */
    public ArrayList<String> getBackgroundBlurPictures() {
        ArrayList<String> result = new ArrayList<>();
        for (String backgroundBlurPicture : mBackgroundBlurPictures) {
            if (!result.contains(backgroundBlurPicture)) {
                result.add(backgroundBlurPicture);
            }
        }
        for (FreestylePhoto freestylePhoto : mFreeStyleView.getFreestylePhotos()) {
            if (!result.contains(freestylePhoto.getPath())) {
                result.add(freestylePhoto.getPath());
            }
        }
        return result;
    }

    /**
     * The height available to the collage: root height minus action bar height minus navigation
     * bar height. For example, 2000 - 150 - 250 gives 1600. It is 0 or negative before layout.
     */
    public int getCollageSpaceHeight() {
        return rootView.getHeight() - mActionBar.getHeight() - navigationBar.getHeight();
    }

    public FrameBean.Frame getCurrentFrame() {
        return freestyleFrameView.getFrame();
    }

    public RatioEntity getCurrentRatio() {
        return currentRatio;
    }

    public int getPhotoSize() {
        return mFreeStyleView.getFreestylePhotos().size();
    }

    /**
     * A new list on each call, holding each FreestylePhoto's Photo in view order.
     */
    public ArrayList<Photo> getSelectPhotos() {
        ArrayList<Photo> result = new ArrayList<>();
        for (FreestylePhoto freestylePhoto : mFreeStyleView.getFreestylePhotos()) {
            result.add(freestylePhoto.getPhoto());
        }
        return result;
    }

    public void hideMenu() {
        menuManager.dismiss();
    }

    /**
     * Only the 65 and 66 branches fall through to mFreeStyleView.loadBitmaps; every other branch
     * returns early. The isDestroyed check stops results from touching views of a torn-down
     * activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isDestroyed()) {
            return;
        }

        // For request 65 with RESULT_OK, the returned crop path and CropConfig replace the current
        // photo's path and config, and the bitmaps reload below. With no current photo, nothing
        // changes.
        if (requestCode == 65 && Activity.RESULT_OK == resultCode) {
            String cropPath = data.getStringExtra("key_crop_path");
            CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
            FreestylePhoto freestylePhoto = mFreeStyleView.getCurrentPhoto();
            if (freestylePhoto == null) {
                return;
            }
            freestylePhoto.setPath(cropPath);
            freestylePhoto.setCropConfig(cropConfig);
        } else if (requestCode == 66 && Activity.RESULT_OK == resultCode) {
            String mosaicPath = data.getStringExtra("MOSAIC_PATH");
            FreestylePhoto freestylePhoto = mFreeStyleView.getCurrentPhoto();
            if (freestylePhoto == null) {
                return;
            }
            freestylePhoto.setPath(mosaicPath);
        } else if (requestCode == FreestyleBgMenu.REQUEST_SHOP || requestCode == 39) {
            if (freestyleBgMenu != null) {
                freestyleBgMenu.refreshImageData();
                if (data != null) {
                    String path = data.getStringExtra("key_use_group");
                    if (path != null) {
                        freestyleBgMenu.openGroup(path);
                    }
                }
            }
            return;
        } else if (requestCode == 33 && Activity.RESULT_OK == resultCode) {
            if (stickerMenu != null) {
                stickerMenu.refreshData();
                String path = data.getStringExtra("key_use_group");
                if (path != null) {
                    stickerMenu.setSelectPager(path);
                }
            }
            return;
        } else if (requestCode == 38) {
            if (stickerMenu != null) {
                stickerMenu.refreshData();
            }
            return;
        } else if (requestCode == 35) {
            if (textMenu != null && data != null) {
                FontEntity fontEntity = data.getParcelableExtra("key_use_font");
                textMenu.useFontEntity(fontEntity);
            }
            return;
        } else if (requestCode == CustomStickerViewHolder.REQUEST_PICK_PHOTO && RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    DocumentLauncherHelper.launchCutout(this, photo.getData(), 1, 82);
                }
            }
            return;
        } else if (requestCode == 82 && RESULT_OK == resultCode) {
            if (stickerMenu != null) {
                stickerMenu.refreshCustomItem();
            }
            if (mStickerView.getStickerCount() < StickerView.MAX_STICKER_COUNT) {
                String path = data.getStringExtra("CUTOUT_PATH");
                onSelectedSticker(new StickerPathEvent(path));
            }
            return;
        } else if (requestCode == FreestyleBgMenu.REQUEST_BLUR_PICK && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    if (!mBackgroundBlurPictures.contains(photo.getData())) {
                        mBackgroundBlurPictures.add(0, photo.getData());
                    }
                    freestyleBgMenu.onImageBlurPickBack(photo.getData());
                }
            }
            return;
        } else if (requestCode == FreestyleBgMenu.REQUEST_IMAGE_PICK && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    if (!mBackgroundBlurPictures.contains(photo.getData())) {
                        mBackgroundBlurPictures.add(0, photo.getData());
                    }
                    freestyleBgMenu.onImageCustomPickBack(photo.getData());
                }
            }
            return;
        } else if (requestCode == FreestyleFrameMenu.REQUEST_SHOP && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                FrameBean.Frame frameEntity = data.getParcelableExtra("key_use_frame");
                if (freestyleFrameMenu != null) {
                    freestyleFrameMenu.selectFrame(frameEntity);
                }
            }
            return;
        } else if (requestCode == DocumentLauncherHelper.REQUEST_DOCUMENTS && resultCode == RESULT_OK && data != null && freestyleAddMenu != null) {
            Uri uri;
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                uri = clipData.getItemAt(0).getUri();
            } else if (data.getData() != null) {
                uri = data.getData();
            } else {
                return;
            }
            String path = PhotoUtils.getPathFromUri(this, uri);
            freestyleAddMenu.onGoogleGalleryResult(path);
            return;
        } else {
            return;
        }
        mFreeStyleView.loadBitmaps();
    }

    /**
     * Shared by both animators. Each frame writes the animated margin, which runs between minus
     * the bar height and 0, back into the layout params.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        mActionBarLayoutParams.topMargin = (Integer) animator.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    /**
     * Back is handled in this order: the visible fragment's own onBack, then popping the fragment
     * back stack, then closing the color picker (which does not stop the back press), then letting
     * the current menu handle it, and only then the exit dialog, whose onExit sets the result and
     * finishes.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentById(Ids.fragmentContainer);
        if (fragment != null && fragment.onBack()) {
            return;
        }

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }

        if (colorPickerView.isShown()) {
            onColorPickerEnd();
        }

        if (menuManager.handleBack()) {
            return;
        }

        showExitDialog(true, new ExitCallback() {
            @Override
            public void onExit() {
                setBackData();
                FreestyleActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onCameraResult(Photo photo) {
        if (freestyleAddMenu != null) {
            freestyleAddMenu.onCameraResult(photo);
        }
    }

    /**
     * ClickUtils.isAllowed throttles repeated taps. OK and cancel both just hide the keyboard, and
     * keyBoardHide commits the field. Cancel first puts back the current text sticker's text, so
     * the commit matches the text and returns, or clears the field, so nothing is added.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtils.isAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == Ids.btnBack) {
            onBackPressed();
        } else if (id == Ids.btnSave) {
            if (menuManager.isShowing()) {
                menuManager.dismiss();
            }
            savePic();
        } else if (id == Ids.btnShuffle) {
            mFreeStyleView.shuffleLayout();
        } else {
            if (id == Ids.editTextCancel) {
                Sticker currentSticker = mStickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker) {
                    String text = ((TextSticker) currentSticker).getText();
                    if (!TextUtils.isEmpty(text)) {
                        mEditText.setText(text);
                        mEditText.setSelection(text.length());
                    }
                } else {
                    mEditText.setText("");
                }
            } else if (id != Ids.editTextOk) {
                return;
            }
            KeyboardUtil.hideKeyboard(mEditText, this);
        }
    }

    /**
     * A color value of 0 is ignored. Otherwise the picked color goes to whichever of the layout,
     * background, draw or text menus is current. With any other menu current, the color is
     * dropped.
     */
    @Override
    public void onColorPicker(int color) {
        if (color == 0) {
            return;
        }
        if (menuManager.isCurrent(freestyleLayoutMenu)) {
            freestyleLayoutMenu.setPickerColor(color);
        } else if (menuManager.isCurrent(freestyleBgMenu)) {
            freestyleBgMenu.setPickerColor(color);
        } else if (menuManager.isCurrent(freestyleDrawMenu)) {
            freestyleDrawMenu.setPickerColor(color);
        } else if (menuManager.isCurrent(textMenu)) {
            textMenu.setPickerColor(color);
        }
    }

    /**
     * The shuffle button comes back unless the draw menu is current. Clearing the picker's bitmap
     * releases the snapshot taken in onColorPickerStart.
     */
    @Override
    public void onColorPickerEnd() {
        if (!menuManager.isCurrent(freestyleDrawMenu)) {
            findViewById(Ids.btnShuffle).setVisibility(View.VISIBLE);
        }
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
    }

    /**
     * The picker samples from a bitmap snapshot of the parent view taken now. Later changes to the
     * collage are not seen until the picker is started again.
     */
    public void onColorPickerStart() {
        findViewById(Ids.btnShuffle).setVisibility(View.GONE);
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerView.setCurrentBitmap(BitmapUtil.createBitmap(freestyleParentView));
        colorPickerView.reset();
    }

    /**
     * Drops collage photos whose files no longer exist, then lets the add menu refresh its own
     * data.
     */
    @Override
    public void onDataChange() {
        mFreeStyleView.checkPhotoExists();
        if (freestyleAddMenu != null) {
            freestyleAddMenu.onDataChange();
        }
    }

    /**
     * Undoes the registrations made in bindView. AdHelper.release runs on the TaskExecutor rather
     * than on the calling thread, and super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        PhotoLoader.getInstance().unregister(this);
        DownloadManager.unregister(this);
        DownloadManager.release();
        SoftKeyBoardListener.unregister(this);
        DrawCacheManager.getInstance().release();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdHelper.release();
            }
        });
        super.onDestroy();
    }

    /**
     * Only errCode 0 is handled. A path that belongs to a sticker group refreshes the sticker menu
     * and jumps to that group. Otherwise a path containing "font" loads the font on the executor,
     * and FontUpdateEvent is posted after the load.
     */
    @Override
    public void onDownloadEnd(String path, int errCode) {
        if (errCode == 0) {
            if (stickerMenu != null && stickerMenu.hasGroup(path)) {
                stickerMenu.refreshData();
                stickerMenu.setSelectPager(path);
            } else if (path.contains("font")) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        FontManager.getInstance().loadFont(path);
                        EventBus.getDefault().post(new FontUpdateEvent());
                    }
                });
            }
        }
    }
    @Override
    public void onDownloadProgress(String path, long total, long current) {

    }
    @Override
    public void onDownloadStart(String path) {

    }

    /**
     * Works out three visibility states. Menus placed in the overlay container hide the action bar
     * and banner. The sticker and text menus hide the action bar, or make it invisible for the
     * half text menu, and make the bottom bar and banner invisible. The draw and frame menus make
     * the action bar invisible and remove the bottom bar and banner. All other cases keep
     * everything visible.
     */
    private void setViewVisible() {
        int actionBarVisible = View.VISIBLE;
        int bottomBarVisible = View.VISIBLE;
        int adVisible = View.VISIBLE;
        if (menuManager.isShowing() && menuManager.getCurrentMenu().getContainerViewId() == Ids.overlayMenuContainer) {
            actionBarVisible = View.GONE;
            adVisible = View.GONE;
        } else if (menuManager.isCurrent(stickerMenu) || menuManager.isCurrent(textMenu)) {
            actionBarVisible = View.GONE;
            if (menuManager.isCurrent(textMenu) && textMenu.isShowHalf()) {
                actionBarVisible = View.INVISIBLE;
            }
            bottomBarVisible = View.INVISIBLE;
            adVisible = View.INVISIBLE;
        } else if (menuManager.isCurrent(freestyleDrawMenu) || menuManager.isCurrent(freestyleFrameMenu)) {
            actionBarVisible = View.INVISIBLE;
            bottomBarVisible = View.GONE;
            adVisible = View.GONE;
        } else {
            menuManager.isCurrent(freestyleSingleEditMenu);
        }

        // VISIBLE slides the bar in from minus its height when it is not already at 0. INVISIBLE
        // snaps the margin to 0 so the slot is kept. The GONE state never sets visibility to GONE;
        // it only slides the bar up. For example, with a height of 150, the hide animation runs
        // from 0 to -150.
        if (actionBarVisible == View.VISIBLE) {
            mActionBar.setVisibility(View.VISIBLE);
            if (mActionBarLayoutParams.topMargin != 0) {
                showAnimator.setIntValues(-mActionBar.getHeight(), 0);
                showAnimator.start();
            }
        } else if (actionBarVisible == View.INVISIBLE) {
            mActionBar.setVisibility(View.INVISIBLE);
            if (mActionBarLayoutParams.topMargin != 0) {
                mActionBarLayoutParams.topMargin = 0;
                mActionBar.setLayoutParams(mActionBarLayoutParams);
            }
        } else if (mActionBarLayoutParams.topMargin != -mActionBar.getHeight()) {
            hideAnimator.setIntValues(0, -mActionBar.getHeight());
            hideAnimator.start();
        }

        bottomBar.setVisibility(bottomBarVisible);
        adBannerView.setVisibility(adVisible);
    }

    /**
     * The tapped child's tag chooses the action. Tags 0 to 2 open the layout menu with the tag as
     * its type, and tags 100 to 105 open the filter menu the same way. Tag 6 opens text entry once
     * the sticker limit check passes. The remaining tags open single menus that are built on first
     * use. Unknown tags do nothing.
     */
    @Override
    public void onNavigationClick(int position) {
        if (!ClickUtils.isAllowed()) {
            return;
        }
        View view = navigationLayout.getChildAt(position);
        int tag = (int) view.getTag();
        switch (tag) {
            case 9: {
                AdHelper.launchFeature(this, "photo.editor.collage.maker.photocollage");
                break;
            }
            case 8: {
                showAddMenu(0);
                break;
            }
            case 0:
            case 1:
            case 2: {
                showLayoutMenu(tag);
                break;
            }
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105: {
                showFilterMenu(tag);
                break;
            }
            case 3: {
                if (freestyleBgMenu == null) {
                    freestyleBgMenu = new FreestyleBgMenu(this, freestyleBgView);
                }
                menuManager.showMenu(freestyleBgMenu);
                break;
            }
            case 4: {
                showStickerMenu(true);
                break;
            }
            case 6: {
                if (mStickerView.getStickerCount() >= StickerView.MAX_STICKER_COUNT) {
                    AdHelper.showLimitDialog(this);
                    return;
                }
                showEditLayout();
                break;
            }
            case 5: {
                if (freestyleDrawMenu == null) {
                    freestyleDrawMenu = new FreestyleDrawMenu(this, drawView);
                }
                menuManager.showMenu(freestyleDrawMenu);
                break;
            }
            case 7: {
                if (freestyleFrameMenu == null) {
                    freestyleFrameMenu = new FreestyleFrameMenu(this);
                }
                menuManager.showMenu(freestyleFrameMenu);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reacts only to ACTION_DOWN on the root, and not while a fragment is in the container. It
     * closes the color picker and, for menus that report isClickSpaceBack, treats the tap as back.
     * The touch is consumed only when the menu handled it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(Ids.fragmentContainer);
            if (fragment != null) {
                return false;
            }
            if (colorPickerView.isShown()) {
                onColorPickerEnd();
            }

            if (menuManager.getCurrentMenu() != null && menuManager.getCurrentMenu().isClickSpaceBack()) {
                if (menuManager.handleBack()) {
                    return true;
                }
            }

            return false;
        }
        return false;
    }

    /**
     * Not centered means the parent is pinned to the top and pushed down to center it in the space
     * above an open sticker menu or full text menu. For example, root 2000, menu 600 and parent
     * 1000 give (2000 - 600 - 1000) / 2 = 200. A negative result is clamped to 0.
     */
    public void setCenterViewGravity(boolean center) {
        int gravity = Gravity.CENTER;
        if (!center) {
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        int menuHeight = menuManager.isCurrent(stickerMenu) ? menuManager.getMenuHeight(stickerMenu, false)
                : menuManager.isCurrent(textMenu) && !textMenu.isShowHalf() ? menuManager
                .getMenuHeight(textMenu, false) : 0;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) freestyleParentView.getLayoutParams();
        layoutParams.gravity = gravity;
        if (gravity == Gravity.CENTER || menuHeight == 0) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = Math.max((findViewById(Ids.rootLayout).getHeight() - menuHeight -
                    freestyleParentView.getHeight()) / 2, 0);
        }

        freestyleParentView.setLayoutParams(layoutParams);
    }

    /**
     * Sets the layout size exactly. Unless fullScreen is set, it scales the parent down uniformly
     * when the height is more than the space view's height. For example, 1800 against 1500 gives
     * 0.8333. A fullScreen call leaves the previous scale as it is.
     */
    public void setCollageViewSize(int width, int height, boolean fullScreen) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) freestyleParentView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        freestyleParentView.setLayoutParams(layoutParams);
        if (!fullScreen) {
            float sx = height > freestyleSpaceView.getHeight() ? freestyleSpaceView.getHeight() / (float) height
                    : 1.0F;
            freestyleParentView.setScaleX(sx);
            freestyleParentView.setScaleY(sx);
        }
    }

    public void setFrame(FrameBean.Frame frameEntity) {
        freestyleFrameView.setFrame(frameEntity);
    }

    /**
     * A ratio width of 0 or less fills the screen width and the collage space height. Otherwise a
     * ratio wider than the space fills the width, and any other ratio fills the height. For
     * example, screen 1080 and space 1600 make the space ratio 0.675, so a ratio of 1 gives 1080
     * by 1080, and a ratio of 0.5 gives 800 by 1600.
     */
    public void setRatio(RatioEntity ratioEntity) {
        this.currentRatio = ratioEntity;
        int w;
        int h;
        if (ratioEntity.getWidth() <= 0) {
            w = ScreenUtil.getScreenWidth(this);
            h = getCollageSpaceHeight();
        } else {
            float ratio = ratioEntity.getWidth() / ratioEntity.getHeight();
            if (ratio > ScreenUtil.getScreenWidth(this) / (float) getCollageSpaceHeight()) {
                w = ScreenUtil.getScreenWidth(this);
                h = (int) ((w / ratio) + 0.5f);
            } else {
                h = getCollageSpaceHeight();
                w = (int) ((h * ratio) + 0.5f);
            }
        }
        setCollageViewSize(w, h, false);
    }

    /**
     * While a fragment or any menu other than the single-edit menu is showing, the base UI flags
     * are skipped, so the navigation bar state set for that menu or fragment is kept.
     */
    @Override
    public void setSystemUiFlags(Bundle savedInstanceState) {
        if (menuManager != null && menuManager.isShowing() && !menuManager.isCurrent(freestyleSingleEditMenu)) {
            return;
        }
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(Ids.fragmentContainer);
        if (fragment != null) {
            return;
        }
        super.setSystemUiFlags(savedInstanceState);
    }

    /**
     * The open type is set before the menu is shown, so the menu opens in that mode.
     */
    public void showAddMenu(int method) {
        if (freestyleAddMenu == null) {
            freestyleAddMenu = new FreestyleAddMenu(this, mFreeStyleView);
        }
        freestyleAddMenu.setOpenType(method);
        menuManager.showMenu(freestyleAddMenu);
    }

    /**
     * Fills the field with the current text sticker's text, with the cursor at the end, or clears
     * it when the current sticker is not a text sticker. Showing the keyboard then fires
     * keyBoardShow, which reveals the edit panel.
     */
    public void showEditLayout() {
        Sticker currentSticker = mStickerView.getCurrentSticker();
        if (currentSticker instanceof TextSticker) {
            String text = ((TextSticker) currentSticker).getText();
            if (!TextUtils.isEmpty(text)) {
                mEditText.setText(text);
                mEditText.setSelection(text.length());
            }
        } else {
            mEditText.setText("");
        }
        mEditText.requestFocus();
        KeyboardUtil.showKeyboard(mEditText, this);
    }

    public void showFilterMenu(int type) {
        if (freestyleFilterMenu == null) {
            freestyleFilterMenu = new FreestyleFilterMenu(this, mFreeStyleView);
        }
        freestyleFilterMenu.open(type);
        menuManager.showMenu(freestyleFilterMenu);
    }

    public void showLayoutMenu(int type) {
        if (freestyleLayoutMenu == null) {
            freestyleLayoutMenu = new FreestyleLayoutMenu(this, mFreeStyleView);
        }
        freestyleLayoutMenu.open(type);
        menuManager.showMenu(freestyleLayoutMenu);
    }

    /**
     * Closing only dismisses when the sticker menu is current, so a sticker unselect never closes
     * some other open menu.
     */
    public void showStickerMenu(boolean open) {
        if (open) {
            if (stickerMenu == null) {
                stickerMenu = new StickerMenu(this);
            }
            menuManager.showMenu(stickerMenu);
        } else if (stickerMenu != null && menuManager.isCurrent(stickerMenu)) {
            menuManager.dismiss();
        }
    }

    /**
     * The half mode and animated flags are set before showMenu so the menu reads them while
     * showing. An existing menu also refreshes its data for the newly selected sticker. Dismissal
     * turns animation off first.
     */
    public void showTextMenu(boolean show, boolean showHalf) {
        if (show) {
            if (textMenu == null) {
                textMenu = new TextMenu(this, mStickerView);
                textMenu.showHalf = showHalf;
                textMenu.animated = true;
            } else {
                textMenu.showHalf = showHalf;
                textMenu.animated = true;
                textMenu.refreshData();
            }
            menuManager.showMenu(textMenu);
        } else if (textMenu != null && menuManager.isCurrent(textMenu)) {
            textMenu.animated = false;
            menuManager.dismiss();
        }
    }

    @Override
    public void useFont(FontEntity fontEntity) {
        if (textMenu != null) {
            textMenu.useFontEntity(fontEntity);
        }
    }

    /**
     * The field initializers run in declaration order on construction. The output width comes from
     * settings, the scale is output width over parent width, and the height keeps the parent's
     * aspect. For example, 2160 over a 1080 by 1350 parent gives scale 2 and height 2700. It also
     * builds an off-screen FreeStyleView that shares the live layouts.
     */
    public class CollageBitmapProvider implements BitmapProvider {
        public final int width = AppSettings.getInstance().getOutputWidth();
        public final float scale = width / (float) freestyleParentView.getWidth();
        public final int height = (int) (freestyleParentView.getHeight() * scale);
        public final FreeStyleView freeStyleView = new FreeStyleView(FreestyleActivity.this);

        public CollageBitmapProvider() {
            freeStyleView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            freeStyleView.setFreestyleLayouts(mFreeStyleView.getFreestyleLayouts());
        }

        /**
         * Draws the layers in stacking order: background, the off-screen collage copy, frame,
         * stickers, then the drawing. The canvas scale stretches views laid out at on-screen size
         * to fill the output bitmap, and restore undoes that scale.
         */
        @Override
        public Bitmap renderBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            canvas.scale(scale, scale);
            freestyleBgView.draw(canvas);
            freeStyleView.draw(canvas);
            freestyleFrameView.draw(canvas);
            mStickerView.draw(canvas);
            drawView.draw(canvas);
            canvas.restore();
            return bitmap;
        }
    }
}
