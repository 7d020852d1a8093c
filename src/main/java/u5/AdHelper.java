package u5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.ResourceBean;
import com.welmerix.common.view.navigation.NavigationLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.DownloadConfig;
import download.DownloadManager;

/**
 * Builds the editors' navigation bars and holds the app's ad and promotion parts.
 * <p>
 * STAND-IN: the ad and promotion parts are stand-ins. No ad network or purchase is wired in:
 * {@link #isAdRemoved()} answers "not paid", the promotion entry of the navigation bar and
 * {@link #launchFeature} only open another app when it is installed on the device (the AI cutout
 * and the partner collage app cannot be had here), and {@link #release()} has no ad to free.
 */
public class AdHelper {
    /** Tag of the promotion entry that opens another app. */
    public static final int TAG_PROMOTION = 9;

    /**
     * Main bar of the freestyle editor: 1 layouts, 0 ratio and border size, 2 border colour,
     * 3 background, 100 filters, 101 adjustments, 4 stickers, 6 text, 5 drawing, 7 frames, 8 add
     * photos.
     */
    private static final int[] FREESTYLE_NAVIGATION = {1, 0, 2, 3, 100, 101, 4, 6, 5, 7, 8};

    /**
     * Whether the user paid to remove ads. Purchases are not available: always false.
     */
    public static boolean isAdRemoved() {
        return false;
    }

    /**
     * Fills an editor's main navigation bar (once) and adds the promotion entry for users who did
     * not pay.
     */
    public static void bindNavigationAd(Activity activity, NavigationLayout navigationLayout, boolean isVip) {
        if (navigationLayout.getChildCount() == 0 && activity instanceof FreestyleActivity) {
            for (int tag : FREESTYLE_NAVIGATION) {
                addItem(activity, navigationLayout, tag, getMainIcon(tag), getMainTitle(tag));
            }
        }
        if (!isVip && !isAdRemoved()) {
            addItem(activity, navigationLayout, TAG_PROMOTION, R.drawable.nav_more, R.string.nav_more);
        }
    }

    /**
     * Fills the navigation bar of the freestyle photo-edit menu with one entry per tag (see
     * {@code EditorConfig.getEditNavigation()}).
     */
    public static void setupNavigation(Activity activity, NavigationLayout navigationLayout, int[] tags) {
        navigationLayout.removeAllViews();
        for (int tag : tags) {
            addItem(activity, navigationLayout, tag, getEditIcon(tag), getEditTitle(tag));
        }
    }

    private static void addItem(Activity activity, NavigationLayout navigationLayout, int tag, int icon, int title) {
        View item = LayoutInflater.from(activity).inflate(R.layout.item_navigation, navigationLayout, false);
        ((ImageView) item.findViewById(R.id.navigationIcon)).setImageResource(icon);
        ((TextView) item.findViewById(R.id.navigationTitle)).setText(title);
        item.setTag(tag);
        navigationLayout.addView(item);
    }

    private static int getMainIcon(int tag) {
        switch (tag) {
            case 0: return R.drawable.nav_ratio;
            case 1: return R.drawable.nav_layout;
            case 2: return R.drawable.nav_border;
            case 3: return R.drawable.nav_background;
            case 4: return R.drawable.nav_sticker;
            case 5: return R.drawable.nav_draw;
            case 6: return R.drawable.nav_text;
            case 7: return R.drawable.nav_frame;
            case 8: return R.drawable.nav_add;
            case 100: return R.drawable.nav_filter;
            default: return R.drawable.nav_adjust;
        }
    }

    private static int getMainTitle(int tag) {
        switch (tag) {
            case 0: return R.string.nav_ratio;
            case 1: return R.string.nav_layout;
            case 2: return R.string.nav_border;
            case 3: return R.string.nav_background;
            case 4: return R.string.nav_sticker;
            case 5: return R.string.nav_draw;
            case 6: return R.string.nav_text;
            case 7: return R.string.nav_frame;
            case 8: return R.string.nav_add;
            case 100: return R.string.nav_filter;
            default: return R.string.nav_adjust;
        }
    }

    private static int getEditIcon(int tag) {
        switch (tag) {
            case 0: return R.drawable.nav_position;
            case 1: return R.drawable.nav_border;
            case 2: return R.drawable.nav_edit;
            case 3: return R.drawable.nav_crop;
            case 4: return R.drawable.nav_flip_h;
            case 5: return R.drawable.nav_flip_v;
            case 6: return R.drawable.nav_rotate;
            case 7: return R.drawable.nav_replace;
            case 100: return R.drawable.nav_filter;
            case 101: return R.drawable.adjust_brightness;
            case 102: return R.drawable.adjust_contrast;
            case 103: return R.drawable.adjust_saturation;
            case 104: return R.drawable.adjust_hue;
            default: return R.drawable.adjust_temperature;
        }
    }

    private static int getEditTitle(int tag) {
        switch (tag) {
            case 0: return R.string.nav_position;
            case 1: return R.string.nav_border;
            case 2: return R.string.nav_edit;
            case 3: return R.string.nav_crop;
            case 4: return R.string.nav_flip_h;
            case 5: return R.string.nav_flip_v;
            case 6: return R.string.nav_rotate;
            case 7: return R.string.nav_replace;
            case 100: return R.string.nav_filter;
            case 101: return R.string.adjust_brightness;
            case 102: return R.string.adjust_contrast;
            case 103: return R.string.adjust_saturation;
            case 104: return R.string.adjust_hue;
            default: return R.string.adjust_temperature;
        }
    }

    /**
     * Opens another app (by package name) when it is installed; otherwise says it is not
     * available. Stand-in for the AI cutout and the partner apps.
     */
    public static void launchFeature(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.feature_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tells the user that no more stickers or texts can be added.
     */
    public static void showLimitDialog(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.sticker_limit)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * True when the photo can be read as a picture; otherwise says so.
     */
    public static boolean checkPhoto(Activity activity, Photo photo) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getData(), options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            return true;
        }
        Toast.makeText(activity, R.string.photo_unreadable, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Where the pictures of a downloaded resource group lie: type 1 stickers, otherwise
     * backgrounds.
     */
    public static List<String> getLocalImagePaths(List<ResourceBean.GroupBean.DataListBean> dataList, String groupName,
                                                  int type) {
        String dir = (type == 1 ? DownloadConfig.STICKER_DIR : DownloadConfig.RESOURCE_DIR + "/Background/") + groupName;
        List<String> paths = new ArrayList<>();
        if (dataList != null) {
            for (ResourceBean.GroupBean.DataListBean bean : dataList) {
                paths.add(new File(dir, DownloadManager.fileName(bean.getUrl())).getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * Frees the ads of a closing editor. No ads are loaded here, so there is nothing to free.
     */
    public static void release() {
    }

    /**
     * Marks a tab of an editor's menu selected or not (its icon and title take the selected
     * colours).
     */
    public static void setLayoutVisible(Activity activity, LinearLayout layout, boolean selected) {
        layout.setSelected(selected);
    }
}
