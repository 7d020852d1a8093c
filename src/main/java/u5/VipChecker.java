package u5;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.manager.AccountManager;

/**
 * STAND-IN for the purchase (VIP) check and the purchase page, which cannot be had here. The purchase state is the
 * user's ({@link AccountManager#getUser()}), which the stand-in store leaves unpaid, and {@link #launch} shows a plain
 * "premium" notice that offers no purchase.
 */
public final class VipChecker {

    private VipChecker() {
    }

    /** Whether a VIP feature is blocked for this user: it is, unless the user has paid. */
    public static boolean isBlocked() {
        return !AccountManager.getInstance().getUser().isVip();
    }

    /**
     * Opens the premium page. The stand-in page is a notice with a close button; it offers no purchase and so
     * returns no result for {@code requestCode}.
     */
    public static void launch(Context context, int requestCode) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.premium_title)
                .setMessage(R.string.premium_unavailable)
                .setPositiveButton(R.string.premium_close, null)
                .show();
    }
}
