package helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.fragment.OverlayFragment;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.welmerix.crop.CropConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import executor.TaskExecutor;

/**
 * Opens the screens and system pickers the editors hand pictures and fonts to: crop, photo editor,
 * cutout, the system document picker and the camera.
 */
public class DocumentLauncherHelper {
    /** Request code of {@link #openDocuments(Activity)}; the result carries the picked picture(s). */
    public static final int REQUEST_DOCUMENTS = 53;
    private static final String CROP_ACTIVITY = "com.prisario.photoeditor.activity.CropActivity";

    /**
     * Opens the crop screen for the picture; it answers {@code requestCode} with "key_crop_path"
     * and "key_crop_config".
     */
    public static void startCrop(Activity activity, int requestCode, String path, CropConfig cropConfig) {
        Intent intent = new Intent().setClassName(activity, CROP_ACTIVITY);
        intent.putExtra("key_crop_path", path);
        intent.putExtra("key_crop_config", cropConfig);
        start(activity, intent, requestCode);
    }

    /**
     * Opens the crop screen from a fragment, which gets the result ("key_crop_path",
     * "key_crop_config") under {@code requestCode}. The crop starts from the whole photo
     * ({@code originalPath}), not from the picture as last cropped ({@code path}), so a crop can be
     * widened again.
     */
    public static void launch(Fragment fragment, int requestCode, String path, String originalPath) {
        Intent intent = new Intent().setClassName(fragment.requireContext(), CROP_ACTIVITY);
        intent.putExtra("key_crop_path", originalPath);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.requireContext(), R.string.feature_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the photo editor on the picture; it answers {@code requestCode} with the edited
     * picture.
     */
    public static void startEdit(Activity activity, String source, int requestCode) {
        PhotoEditorActivity.openActivity(activity, requestCode, new EditorParams().setPath(source));
    }

    /**
     * Opens the cutout on the picture (mode 1: cut out a sticker); it answers {@code requestCode}
     * with "CUTOUT_PATH". The cutout is a tool of the photo editor screen, which opens on the
     * picture at that tool; the mode ("key_cutout_mode") is for the tool: 1 returns the first
     * cut-out saved as a sticker.
     */
    public static void launchCutout(Activity activity, String path, int mode, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PhotoEditorActivity.class)
                .putExtra(EditorParams.EXTRA_PARAMS, new EditorParams().setPath(path).setLayoutId("Cutout"))
                .putExtra("key_cutout_mode", mode), requestCode);
    }

    /**
     * Opens the picker for one photo to lay over the editor's picture; the picked photo opens the
     * overlay tool.
     */
    public static void pickOverlay(final PhotoEditorActivity activity) {
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> picker = activity.getActivityResultRegistry().register("overlay_photo",
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        launcher[0].unregister();
                        Photo photo = result.getData() == null ? null
                                : (Photo) result.getData().getParcelableExtra(PhotoSelectCallback.KEY_SELECTED_PHOTO);
                        if (photo != null) {
                            activity.startFragment(OverlayFragment.create(photo));
                        }
                    }
                });
        launcher[0] = picker;
        picker.launch(PhotoSelectActivity.newIntent(activity, new PhotoSelectCallback(),
                new PhotoSelectParams().setEditType(6).setImageSize(1)));
    }

    /**
     * Opens the system picker for pictures; the result comes back with {@link #REQUEST_DOCUMENTS}.
     */
    public static void openDocuments(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(activity, intent, REQUEST_DOCUMENTS);
    }

    /**
     * Takes a picture with the device camera (the result goes to the photo loader's listeners).
     */
    public static void openCamera(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).openCamera();
        }
    }

    /**
     * Registers the font file picker of an editor: the picked file is copied into the app and
     * handed to {@link BaseEditorActivity#useFont(FontEntity)}. Call before the editor is started.
     */
    public static ActivityResultLauncher<String[]> registerOpenDocument(final BaseEditorActivity activity) {
        return activity.registerForActivityResult(new ActivityResultContracts.OpenDocument(),
                new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(final Uri uri) {
                        if (uri == null) {
                            return;
                        }
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                final FontEntity font = copyFont(activity, uri);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (font != null) {
                                            activity.useFont(font);
                                        } else {
                                            Toast.makeText(activity, R.string.font_open_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }

    private static FontEntity copyFont(Activity activity, Uri uri) {
        String name = null;
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            name = null;
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name == null || !(name.toLowerCase().endsWith(".ttf") || name.toLowerCase().endsWith(".otf"))) {
            return null;
        }
        File dir = new File(activity.getFilesDir(), "font_storage");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, new File(name).getName());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        String fontName = file.getName().substring(0, file.getName().lastIndexOf('.'));
        return new FontEntity(fontName, FontEntity.TYPE_STORAGE, file.getAbsolutePath(), null, null);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.feature_not_available, Toast.LENGTH_SHORT).show();
        }
    }
}
