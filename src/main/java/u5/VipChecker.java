package u5;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.prisario.collagemaker.R;

/**
 * STAND-IN for the purchase (VIP) check and the purchase page, which cannot be had here. It knows only the unpaid
 * state: nobody is a paying user, and {@link #launch} shows a plain "premium" notice that offers no purchase.
 */
public final class VipChecker {

    private VipChecker() {
    }

    /**
     * Whether the app's use is blocked for this user. An unpaid user keeps the free features (the template editor
     * among them), so the stand-in, which only knows the unpaid state, blocks nothing.
     */
    public static boolean isBlocked() {
        return false;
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
