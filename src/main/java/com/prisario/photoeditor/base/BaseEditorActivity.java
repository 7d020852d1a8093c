/*
 * Gives the editor screens shared behaviour: an exit dialog, a press-and-hold photo preview that
 * hides when the touch ends, system bar and inset setup, a font file picker and a download
 * progress overlay that blocks touches while it runs. It also handles sticker events from
 * org.greenrobot.eventbus.EventBus for editors that set stickerView and stickerMenu. Text stickers
 * are edited through TextStickerListener, showTextMenu and a keyboard-bound text field:
 * bindTextEntry wires that field and must run before showEditLayout or any keyboard callback,
 * because both use editText and stickerView. The typed text reaches the canvas through commitText
 * when the keyboard hides.
 */
package com.prisario.photoeditor.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;

import com.lb.library.KeyboardUtil;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.model.download.TemplateDownloadProgressView;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.sticker.StickerMenu;
import com.prisario.photoeditor.ui.sticker.TextMenu;
import com.prisario.photoeditor.view.BannerAdsViewGroup;
import com.welmerix.sticker.StickerManager;
import com.welmerix.common.SoftKeyBoardListener;
import com.welmerix.sticker.StickerView;
import com.welmerix.sticker.StickerViewListener;
import com.welmerix.sticker.TextSticker;
import com.lb.library.ActivityTracker;

import java.util.List;

import callback.ExitCallback;
import compat.ResourceCompat;
import executor.TaskExecutor;
import events.FontUpdateEvent;
import font.FontManager;
import events.StickerPathEvent;
import event.StickerUpdateEvent;
import org.greenrobot.eventbus.Subscribe;
import events.RecentStickerEvent;
import u5.AdHelper;
import helper.AppSettings;
import helper.DocumentLauncherHelper;
import image.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import resources.Colors;
import resources.Ids;
import stickermodel.Sticker;
import systembar.SystemBarAwareView;

public abstract class BaseEditorActivity extends BaseActivity {
    /**
     * Found by id in setContentView; null when the layout has no download_progress_view, in which
     * case showDownloadProgress does nothing.
     */
    private TemplateDownloadProgressView downloadProgressView;
    /**
     * Set by subclasses; not read here.
     */
    protected boolean isChange;
    /**
     * Registered each time setContentView runs; selectFontOpenDocument does nothing while it is
     * still null.
     */
    private ActivityResultLauncher<String[]> selectFileLauncher;
    /** The editor's bottom menus, one shown at a time. */
    public MenuManager menuManager;
    /**
     * The editor's sticker canvas, its sticker and text menus and the text field, for the sticker
     * events and the text entry below (null where the editor has none). FreestyleActivity keeps its
     * own fields and handlers; org.greenrobot.eventbus.EventBus then runs only its overriding handler.
     */
    protected StickerView stickerView;
    protected StickerMenu stickerMenu;
    protected TextMenu textMenu;
    protected EditText editText;

    /**
     * draftOption is passed on to DialogExit.create(boolean), which also turns on that dialog's
     * native-ad flag.
     */
    public void showExitDialog(boolean draftOption, ExitCallback listener) {
        DialogExit dialogExit = DialogExit.create(draftOption);
        dialogExit.setListener(listener);
        dialogExit.show(getSupportFragmentManager(), DialogExit.class.getSimpleName());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that ends (up, cancel or outside) hides the preview, so the preview only lasts
        // while the finger is held down.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            hidePhotoPreview();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean hideNavigationBar() {
        // Follows the shared AccountManager flag; setContentView reads the same flag to decide the
        // navigation bar padding.
        return AccountManager.navigationBarHidden;
    }

    public void hidePhotoPreview() {
        ImageView photoPreview = findViewById(Ids.photo_preview);
        if (photoPreview != null && photoPreview.getVisibility() == View.VISIBLE) {
            photoPreview.setVisibility(View.GONE);
        }
    }

    public void showPhotoPreview(Photo photo) {
        ImageView photoPreview = findViewById(Ids.photo_preview);
        if (photoPreview != null) {
            photoPreview.setVisibility(View.VISIBLE);
            ImageLoader.loadWithPlaceholder(this, photo.getData(), 0, photoPreview);
            // Opening a preview turns off the preview tip setting, so the tip is not offered once
            // the user has used the feature.
            AppSettings.getInstance().setPreviewTipEnabled(false);
        }
    }

    @Override
    public boolean hideStatusBar() {
        return true;
    }

    @Override
    public int navigationBarColor() {
        return ResourceCompat.getColor(this, Colors.bar_background);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (view instanceof SystemBarAwareView) {
            SystemBarAwareView systemBarAwareView = (SystemBarAwareView) view;
            // With the navigation bar shown the root view pads for it and consumes the insets;
            // with it hidden both are off, so content runs under the bar area.
            systemBarAwareView.setAllowNavigationBarPadding(!AccountManager.navigationBarHidden);
            systemBarAwareView.setConsumeSystemWindowInsets(!AccountManager.navigationBarHidden);
        }
        BannerAdsViewGroup adsParentLayout = view.findViewById(Ids.banner_ads_group);
        if (adsParentLayout != null) {
            adsParentLayout.setBackgroundColor(ResourceCompat.getColor(this, Colors.bar_background));
        }
        downloadProgressView = findViewById(Ids.download_progress_view);
        selectFileLauncher = DocumentLauncherHelper.registerOpenDocument(this);
    }

    @Override
    public void setFeatureBeforeSuperOnCreate(Bundle savedInstanceState) {
        super.setFeatureBeforeSuperOnCreate(savedInstanceState);
        // Closes any open ShopActivity before this editor is created, so the shop does not stay in
        // the back stack under the editor.
        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
            if (activity instanceof ShopActivity) {
                activity.finish();
            }
        }
    }

    public void useFont(FontEntity entity) {
        // Ignored until the text menu has been created by showTextMenu.
        if (textMenu != null) {
            textMenu.useFontEntity(entity);
        }
    }

    public void selectFontOpenDocument() {
        if (selectFileLauncher == null) {
            return;
        }
        String ttf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ttf");
        if (ttf == null) {
            selectFileLauncher.launch(new String[]{"*/*"});
        } else {
            selectFileLauncher.launch(new String[]{"font/*"});
        }
    }

    public void showDownloadProgress(int state, float progress) {
        if (downloadProgressView == null) return;
        downloadProgressView.setState(state);
        // States 0 and 3 give touches back to the window; any other state updates the progress and
        // makes the whole window ignore touches until one of those two states arrives.
        if (state == 0 || state == 3) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            downloadProgressView.setProgress(progress);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /** A picked sticker goes onto the canvas (up to its limit) and into the recent stickers. */
    @Subscribe
    public void onSelectedSticker(StickerPathEvent event) {
        if (stickerView == null) {
            return;
        }
        // At the canvas limit the sticker is refused with a dialog and nothing is recorded as
        // recent.
        if (stickerView.getStickerCount() >= StickerView.MAX_STICKER_COUNT) {
            AdHelper.showLimitDialog(this);
            return;
        }
        ImageLoader.loadSticker(this, stickerView, event.getPath());
        // The sticker is recorded as recent right after it starts loading, and the history tab is
        // refreshed so it appears at once.
        StickerManager.recordRecent(event);
        if (stickerMenu != null) {
            stickerMenu.refreshHistoryItem();
        }
    }

    @Subscribe
    public void onRecentSticker(RecentStickerEvent event) {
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

    /**
     * A sticker group or font downloaded without error: the group opens in the sticker menu, the
     * font is loaded off the main thread for the text menus.
     */
    protected void onStickerOrFontDownloaded(final String path, int errCode) {
        // Any non-zero error code drops the result without a message.
        if (errCode != 0) {
            return;
        }
        // A path that matches a sticker group wins over the font check, so a group whose path
        // contains "font" opens in the sticker menu.
        if (stickerMenu != null && stickerMenu.hasGroup(path)) {
            stickerMenu.refreshData();
            stickerMenu.setSelectPager(path);
        } else if (path.contains("font")) {
            // The font is loaded on TaskExecutor off the main thread, and FontUpdateEvent is
            // posted only after loadFont returns, so listeners see the new font.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FontManager.getInstance().loadFont(path);
                    EventBus.getDefault().post(new FontUpdateEvent());
                }
            });
        }
    }

    /** Shows (half or full height) or hides the text menu. */
    public void showTextMenu(boolean show, boolean showHalf) {
        if (show) {
            // The text menu is created on first use, bound to the current stickerView; on later
            // shows only its data is refreshed.
            if (textMenu == null) {
                textMenu = new TextMenu(this, stickerView);
            } else {
                textMenu.refreshData();
            }
            textMenu.showHalf = showHalf;
            textMenu.animated = true;
            menuManager.showMenu(textMenu);
        } else if (menuManager.isCurrent(textMenu)) {
            textMenu.animated = false;
            menuManager.dismiss();
        }
    }

    /**
     * The sticker events of an editor with a text menu: a text sticker shows the text menu (a
     * double-tap also opens the text field), any other sticker or none hides it.
     */
    public class TextStickerListener extends StickerViewListener {
        @Override
        public void onTextStickerEdit(Sticker sticker) {
            showTextMenu(true, true);
            // A double-tap shows the half-height text menu and then opens the text field with the
            // sticker's text.
            showEditLayout();
        }

        @Override
        public void onStickerAdded(Sticker sticker) {
            if (sticker instanceof TextSticker) {
                showTextMenu(true, true);
            }
        }

        @Override
        public void onStickerRemoved(Sticker sticker) {
            showTextMenu(false, false);
        }

        @Override
        public void onStickerUnselected() {
            showTextMenu(false, false);
        }

        @Override
        public void onStickerSelected(Sticker sticker) {
            if (!(sticker instanceof TextSticker)) {
                showTextMenu(false, false);
            } else if (!menuManager.isCurrent(textMenu)) {
                showTextMenu(true, true);
            }
        }
    }

    /** Opens the text field, filled with the current text sticker's text. */
    public void showEditLayout() {
        // Needs stickerView and editText, so bindTextEntry must have run first.
        Sticker sticker = stickerView.getCurrentSticker();
        editText.setText(sticker instanceof TextSticker ? ((TextSticker) sticker).getText() : "");
        // Puts the cursor after the last character, so typing appends to the existing text.
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
        KeyboardUtil.showKeyboard(editText, this);
    }

    /**
     * The text field over the keyboard, as in the freestyle editor: while the keyboard shows, the
     * field sits above it and the current text sticker and the given bar (may be null) are hidden;
     * when it hides, the text is committed. Cancel puts the current text sticker's text back, so
     * closing the keyboard changes nothing; OK leaves the typed text. With {@code modal} the field's
     * layer takes every touch and OK shows only while there is text.
     */
    protected void bindTextEntry(final View actionBar, boolean modal) {
        final View editTextLayout = findViewById(R.id.editTextLayout);
        final View okButton = findViewById(R.id.editTextOk);
        editText = findViewById(R.id.editText);
        View.OnClickListener buttons = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel writes the sticker's own text back before hiding the keyboard, so
                // commitText then finds equal text and changes nothing; with no current text
                // sticker the field is emptied, so commitText returns at once.
                if (v.getId() == R.id.editTextCancel) {
                    Sticker sticker = stickerView.getCurrentSticker();
                    editText.setText(sticker instanceof TextSticker ? ((TextSticker) sticker).getText() : "");
                }
                KeyboardUtil.hideKeyboard(editText, BaseEditorActivity.this);
            }
        };
        okButton.setOnClickListener(buttons);
        findViewById(R.id.editTextCancel).setOnClickListener(buttons);
        if (modal) {
            // Returning true consumes every touch on the field's layer, so taps cannot reach the
            // canvas under it while the field is open.
            editTextLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // OK is hidden while the field is empty, e.g. after deleting the last
                    // character, and shown again as soon as one character is typed.
                    okButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Keyboard show and hide drive the field's visibility; the hide callback is the only place
        // where typed text is committed.
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.KeyBoardListener() {
            @Override
            public void keyBoardHide(int keyBoardHeight) {
                // The sticker is shown again and the bar restored before commitText, so the
                // committed text is drawn on a visible sticker.
                stickerView.setHideCurrentTextSticker(false);
                editTextLayout.setVisibility(View.GONE);
                if (actionBar != null) {
                    actionBar.setVisibility(View.VISIBLE);
                }
                commitText();
            }

            @Override
            public void keyBoardShow(int keyBoardHeight) {
                stickerView.setHideCurrentTextSticker(true);
                // Bottom padding equal to the keyboard height keeps the field directly above the
                // keyboard, e.g. 900 px of keyboard gives 900 px of padding.
                editTextLayout.setPadding(0, 0, 0, keyBoardHeight);
                editTextLayout.setVisibility(View.VISIBLE);
                if (actionBar != null) {
                    actionBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The typed text goes to the current text sticker, or becomes a new text sticker in the first
     * font; the text menu then shows its fonts.
     */
    private void commitText() {
        // An empty field never creates or clears a sticker.
        if (TextUtils.isEmpty(editText.getText())) {
            return;
        }
        String text = editText.getText().toString();
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            // Unchanged text skips apply and redraw.
            if (!text.equals(((TextSticker) sticker).getText())) {
                ((TextSticker) sticker).setText(text).apply();
                stickerView.invalidate();
            }
        } else {
            // A new sticker takes the first loaded font, so FontManager must hold at least one
            // font by then.
            TextSticker textSticker = new TextSticker(this, 0);
            textSticker.setText(text);
            textSticker.setFontEntity(FontManager.getInstance().getFonts().get(0));
            textSticker.apply();
            stickerView.addSticker(textSticker);
            if (textMenu != null) {
                // After a new text sticker is added, the text menu, if created, switches to its
                // font page.
                textMenu.showFontPage();
            }
        }
    }

    /**
     * Opens the share screen for the saved pictures; the params' share step, when there is one,
     * decides when.
     */
    protected void openShare(final List<String> paths, IGoShareDelegate delegate) {
        Runnable share = new Runnable() {
            @Override
            public void run() {
                ShareActivity.openActivity(BaseEditorActivity.this, new ShareParams().setSharePaths(paths));
            }
        };
        // With a delegate, the delegate decides when, and whether, the share Runnable runs;
        // without one the share screen opens immediately.
        if (delegate != null) {
            delegate.beforeShare(this, share);
        } else {
            share.run();
        }
    }
}
