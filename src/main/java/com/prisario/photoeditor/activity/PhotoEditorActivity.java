package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lb.library.ToastUtil;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.fragment.BlurFragment;
import com.prisario.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.fragment.CutoutFragment;
import com.prisario.photoeditor.fragment.DrawFragment;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.fragment.PosterFragment;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuListener;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.editor.filter.PhotoFilterMenu;
import com.prisario.photoeditor.ui.sticker.StickerMenu;
import com.prisario.photoeditor.view.ColorPickerView;
import com.welmerix.sticker.StickerView;

import java.io.File;

import callback.ExitCallback;
import executor.TaskExecutor;
import helper.DocumentLauncherHelper;
import image.BitmapUtil;
import stickermodel.Sticker;
import u5.AdHelper;
import helper.AppSettings;
import util.PathUtil;
import utils.StorageUtils;

/**
 * Single-photo editor, opened with {@link EditorParams}: the photo is shown on a sticker canvas,
 * the tool bar lists the tools and {@link #openTool(int)} opens each, as a bottom menu or as a
 * fragment over the screen ({@link #startFragment}); a tool hands its result to
 * {@link #onBitmapChanged(Bitmap)}. Save renders the photo with its stickers and text at the
 * settings' width and format and opens the share screen. Opened by another editor (params without
 * a save listener), Save instead returns the picture's file as "MOSAIC_PATH".
 */
public class PhotoEditorActivity extends BaseEditorActivity implements View.OnClickListener,
        ColorPickerView.OnColorPickerChangeListener {
    public static final int TOOL_CROP = 0;
    public static final int TOOL_FILTER = 1;
    public static final int TOOL_STICKER = 2;
    public static final int TOOL_TEXT = 3;
    public static final int TOOL_FRAME = 4;
    public static final int TOOL_BLUR = 5;
    public static final int TOOL_MOSAIC = 6;
    public static final int TOOL_DRAW = 7;
    public static final int TOOL_CUTOUT = 8;
    public static final int TOOL_OVERLAY = 9;

    /** The tool bar: tool constant and title, in order. */
    private static final int[][] TOOLS = {
            {TOOL_CROP, R.string.nav_crop}, {TOOL_FILTER, R.string.nav_filter},
            {TOOL_STICKER, R.string.nav_sticker}, {TOOL_TEXT, R.string.nav_text},
            {TOOL_FRAME, R.string.nav_frame}, {TOOL_BLUR, R.string.editor_tool_blur},
            {TOOL_MOSAIC, R.string.editor_tool_mosaic}, {TOOL_DRAW, R.string.nav_draw},
            {TOOL_CUTOUT, R.string.cutout}, {TOOL_OVERLAY, R.string.editor_tool_overlay}};

    /** Longest side of the photo as it is edited. */
    private static final int MAX_SIZE = 2048;

    private EditorParams params;
    private Bitmap currentBitmap;
    private View editorSpace;
    private ColorPickerView colorPickerView;
    private View bottomBar;
    private PhotoFilterMenu filterMenu;

    /** When the last tool fragment is closed, its container is hidden again. */
    private final FragmentManager.OnBackStackChangedListener backStackListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        findViewById(R.id.fragmentContainer).setVisibility(View.GONE);
                    }
                }
            };

    /** Opens the screen for a result with the given params. */
    public static void openActivity(Activity activity, int requestCode, EditorParams params) {
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.putExtra(EditorParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public EditorParams getEditorParams() {
        return params;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_editor;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(EditorParams.EXTRA_PARAMS);
        if (params == null || params.getPath() == null) {
            // Opened without a photo: there is nothing to edit.
            finish();
            return;
        }
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        editorSpace = findViewById(R.id.editorSpace);
        bottomBar = findViewById(R.id.bottomBar);
        stickerView = findViewById(R.id.stickerView);
        colorPickerView = findViewById(R.id.colorPickerView);
        colorPickerView.setOnColorPickerChangeListener(this);
        stickerView.setStickerViewListener(new TextStickerListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                isChange = true;
                super.onStickerAdded(sticker);
            }
        });

        LinearLayout tools = findViewById(R.id.editorTools);
        LayoutInflater inflater = getLayoutInflater();
        for (final int[] tool : TOOLS) {
            TextView item = (TextView) inflater.inflate(R.layout.item_editor_tool, tools, false);
            item.setText(tool[1]);
            item.setTag(tool[0]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTool(tool[0]);
                }
            });
            tools.addView(item);
        }

        bindTextEntry(null, true);
        menuManager = new MenuManager(this, new MenuListener() {
            @Override
            public void onMenuShow(BaseMenu menu) {
            }

            @Override
            public void onMenuHide(BaseMenu menu) {
                setCenterViewGravity(true);
            }
        });
        loadPhoto();
    }

    /**
     * Decodes the photo off the main thread, at most {@link #MAX_SIZE} on its longer side, shows
     * it and then opens the tool or frame the params ask for.
     */
    private void loadPhoto() {
        processing(true);
        final String path = params.getPath();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtil.decode(PhotoEditorActivity.this, path, MAX_SIZE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        processing(false);
                        if (bitmap == null) {
                            ToastUtil.show(PhotoEditorActivity.this, R.string.editor_photo_failed);
                            finish();
                            return;
                        }
                        setBitmap(bitmap);
                        openStartTool();
                    }
                });
            }
        });
    }

    /**
     * What the params ask for: the tool of a try tile ("Cutout", "Filter", "Sticker"), the poster
     * page for another layout id, or the frame page with their frame.
     */
    private void openStartTool() {
        String layoutId = params.getLayoutId();
        if ("Cutout".equals(layoutId)) {
            openTool(TOOL_CUTOUT);
        } else if ("Filter".equals(layoutId)) {
            openTool(TOOL_FILTER);
        } else if ("Sticker".equals(layoutId)) {
            openTool(TOOL_STICKER);
        } else if (layoutId != null) {
            startFragment(PosterFragment.create(2));
        } else if (params.getFrame() != null) {
            PosterFragment fragment = PosterFragment.create(1);
            startFragment(fragment);
            fragment.setFrame(params.getFrame());
        }
    }

    /**
     * Opens a tool of the tool bar. Stickers and text stay live on the canvas while their menus
     * are open; every other tool works on the picture with them drawn in.
     */
    public void openTool(int tool) {
        if (tool != TOOL_STICKER && tool != TOOL_TEXT) {
            menuManager.dismiss();
            mergeStickers();
        }
        switch (tool) {
            case TOOL_CROP:
                startFragment(new CropFragment());
                break;
            case TOOL_FILTER:
                if (filterMenu == null) {
                    filterMenu = new PhotoFilterMenu(this);
                }
                menuManager.showMenu(filterMenu);
                break;
            case TOOL_STICKER:
                if (stickerMenu == null) {
                    stickerMenu = new StickerMenu(this);
                }
                menuManager.showMenu(stickerMenu);
                break;
            case TOOL_TEXT:
                // A new text: the field opens; the text menu comes with the text sticker.
                if (stickerView.getStickerCount() >= StickerView.MAX_STICKER_COUNT) {
                    AdHelper.showLimitDialog(this);
                    return;
                }
                stickerView.setCurrentSticker(null);
                showEditLayout();
                break;
            case TOOL_FRAME:
                startFragment(PosterFragment.create(0));
                break;
            case TOOL_BLUR:
                startFragment(new BlurFragment());
                break;
            case TOOL_MOSAIC:
                startFragment(new MosaicFragment());
                break;
            case TOOL_DRAW:
                startFragment(new DrawFragment());
                break;
            case TOOL_CUTOUT:
                startFragment(new CutoutFragment());
                break;
            case TOOL_OVERLAY:
                DocumentLauncherHelper.pickOverlay(this);
                break;
            default:
                break;
        }
    }

    /** Draws the stickers and text into the picture and clears them from the canvas. */
    private void mergeStickers() {
        if (stickerView.getStickerCount() == 0) {
            return;
        }
        stickerView.setCurrentSticker(null);
        Bitmap merged = stickerView.createImageBitmap(false);
        for (Sticker sticker : new java.util.ArrayList<>(stickerView.getStickers())) {
            stickerView.remove(sticker);
        }
        if (merged != null) {
            setBitmap(merged);
        }
    }

    /** The picture as edited so far (without the stickers and text still on the canvas). */
    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /** Takes a tool's result as the new picture and shows it. */
    public void onBitmapChanged(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        isChange = true;
        setBitmap(bitmap);
    }

    private void setBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        stickerView.setImageBitmap(bitmap);
        stickerView.invalidate();
    }

    /** Shows a tool fragment over the editor; its own back handling removes it. */
    @Override
    public void startFragment(Fragment fragment) {
        super.startFragment(fragment);
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Back goes to the shown tool fragment first (it may keep the press, else it is closed), then
     * to the open menu; with neither, the exit dialog asks before the editor closes.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBack()) {
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            return;
        }
        if (menuManager != null && menuManager.handleBack()) {
            return;
        }
        showExitDialog(false, new ExitCallback() {
            @Override
            public void onExit() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.btnSave) {
            menuManager.dismiss();
            save();
        }
    }

    /**
     * Saves the picture with its stickers and text: at the settings' width and format into the
     * pictures folder, then the share screen; or, opened by another editor, into the app's folder
     * and back to it as "MOSAIC_PATH".
     */
    private void save() {
        if (currentBitmap == null) {
            return;
        }
        if (StorageUtils.getAvailableSize() <= 50000000L) {
            ToastUtil.show(this, R.string.lowStorage);
            return;
        }
        stickerView.setCurrentSticker(null);
        final Bitmap picture = stickerView.getStickerCount() == 0 ? currentBitmap : stickerView.createImageBitmap(false);
        if (params.getSaveListener() == null) {
            processing(true);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final String path = PathUtil.getFolder("Edit") + File.separator + System.currentTimeMillis() + ".jpg";
                    final boolean saved = BitmapUtil.saveBitmap(picture, path, Bitmap.CompressFormat.JPEG, false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processing(false);
                            if (saved) {
                                setResult(RESULT_OK, new Intent().putExtra("MOSAIC_PATH", path));
                                finish();
                            }
                        }
                    });
                }
            });
            return;
        }
        final int width = AppSettings.getInstance().getOutputWidth();
        SaveTask task = new SaveTask(new BitmapProvider() {
            @Override
            public Bitmap renderBitmap() {
                int height = Math.max(1, Math.round(picture.getHeight() * width / (float) picture.getWidth()));
                return Bitmap.createScaledBitmap(picture, width, height, true);
            }
        }, params.getSaveParams(), params.getSaveOptions().getMimeType()) {
        };
        task.setOptions(params.getSaveOptions());
        SaveManager.getInstance().execute(task);
        isChange = false;

        // The share screen opens at once and waits for the picture; a share delegate decides when.
        openShare(params.getSharePaths(), params.getShareDelegate());
    }

    /**
     * Moves the photo above a tall menu (the sticker menu, the full text menu) and back: the canvas
     * is scaled from its top so the photo fits the space the menu leaves.
     */
    public void setCenterViewGravity(boolean center) {
        float scale = 1f;
        BaseMenu menu = menuManager == null ? null : menuManager.getCurrentMenu();
        if (!center && menu != null && editorSpace.getHeight() > 0) {
            int covered = menuManager.getMenuHeight(menu, menuManager.isShowingHalf()) - bottomBar.getHeight();
            scale = Math.max(0.2f, Math.min(1f, (editorSpace.getHeight() - covered) / (float) editorSpace.getHeight()));
        }
        for (View view : new View[]{stickerView, colorPickerView}) {
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(0);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    /** The text colour's picker: a ring over a snapshot of the photo picks a colour from it. */
    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerView.setCurrentBitmap(BitmapUtil.createBitmap(stickerView));
        colorPickerView.reset();
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
    }

    @Override
    public void onColorPicker(int color) {
        if (color != 0 && textMenu != null) {
            textMenu.setPickerColor(color);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == RESULT_OK && stickerMenu != null) {
            stickerMenu.refreshData();
            String group = data == null ? null : data.getStringExtra("key_use_group");
            if (group != null) {
                stickerMenu.setSelectPager(group);
            }
        } else if (requestCode == 38 && stickerMenu != null) {
            stickerMenu.refreshData();
        } else if (requestCode == 35 && textMenu != null && data != null) {
            textMenu.useFontEntity(data.getParcelableExtra("key_use_font"));
        }
    }
}
