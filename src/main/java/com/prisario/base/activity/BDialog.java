package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.lb.library.DensityUtils;

/**
 * Base of the app's centred dialogs, a {@link DialogFragment} bound to its host activity of type
 * {@code A} ({@link #mActivity}, set on attach). Subclasses build their view in
 * {@code onCreateView}; the window takes {@link #createBackgroundDrawable()} as background, is
 * laid out by {@link #resetWindowLayoutParams}, dims the screen by {@link #getDimAmount()} and
 * uses {@link #getSoftInputMode()}.
 */
public abstract class BDialog<A extends BActivity> extends DialogFragment {
    /** Side margin of the dialog window. */
    private static final int MARGIN_DP = 32;
    /** Widest the dialog window gets. */
    private static final int MAX_WIDTH_DP = 400;

    protected A mActivity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (A) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        Drawable background = createBackgroundDrawable();
        window.setBackgroundDrawable(background != null ? background : new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        resetWindowLayoutParams(params);
        params.dimAmount = getDimAmount();
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setSoftInputMode(getSoftInputMode());
    }

    /**
     * Background of the dialog window (its shape and colour).
     */
    public Drawable createBackgroundDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    /**
     * Sets the window's size and place: by default centred, as wide as the screen less a margin
     * on each side (at most 400 dp) and as high as its content.
     */
    public void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        Context context = requireContext();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = Math.min(screenWidth - 2 * DensityUtils.dp2px(context, MARGIN_DP), DensityUtils.dp2px(context, MAX_WIDTH_DP));
        params.width = width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
    }

    /**
     * How much the screen behind is darkened, 0 to 1.
     */
    public float getDimAmount() {
        return 0.5f;
    }

    public int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }
}
