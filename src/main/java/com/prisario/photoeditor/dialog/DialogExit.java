/*
 * Asks in a bottom sheet whether to leave the current screen. The native-ad and draft-option flags
 * go through the fragment arguments and are read back when the view is built. The caller's
 * ExitCallback is told only when exit is pressed, while any button press closes the sheet. The
 * sheet and the navigation bar take the app's bar background colour.
 */
package com.prisario.photoeditor.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.base.activity.BBottomSheetDialog;
import com.prisario.photoeditor.base.BaseActivity;

import callback.ExitCallback;
import compat.ResourceCompat;
import resources.Colors;
import resources.Ids;
import resources.Layouts;

public class DialogExit extends BBottomSheetDialog<BaseActivity> implements View.OnClickListener {
    private static final String KEY_NATIVE_AD = "key_native_ad";
    private static final String KEY_DRAFT_OPTION = "key_draft_option";

    private boolean nativeAd;
    private boolean draftOption;
    private ExitCallback listener;

    /**
     * Used by fragments: both flags off.
     */
    public static DialogExit create() {
        return create(false, false);
    }

    /**
     * Used by editor activities: the native-ad flag is always on and only the draft option varies.
     */
    public static DialogExit create(boolean isDraftOption) {
        return create(true, isDraftOption);
    }

    private static DialogExit create(boolean withNativeAd, boolean isDraftOption) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_NATIVE_AD, withNativeAd);
        bundle.putBoolean(KEY_DRAFT_OPTION, isDraftOption);
        DialogExit dialogExit = new DialogExit();
        dialogExit.setArguments(bundle);
        return dialogExit;
    }

    public void setListener(ExitCallback listener) {
        this.listener = listener;
    }

    @Override
    public Drawable createBackgroundDrawable() {
        return new ColorDrawable(ResourceCompat.getColor(mActivity, Colors.bar_background));
    }

    @Override
    public boolean isNavigationTransparent() {
        // The navigation bar is made transparent while the bar colour below is still supplied, so
        // the sheet's own background shows through behind the bar.
        return true;
    }

    @Override
    public int getNavigationBarColor() {
        return ResourceCompat.getColor(mActivity, Colors.bar_background);
    }

    @Override
    public View onCreateBottomView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Flags are read each time the bottom view is built; without arguments both stay
            // false.
            nativeAd = this.getArguments().getBoolean(KEY_NATIVE_AD);
            draftOption = this.getArguments().getBoolean(KEY_DRAFT_OPTION);
        }
        View view = LayoutInflater.from(getContext()).inflate(Layouts.dialog_exit, null);
        view.findViewById(Ids.btn_cancel).setOnClickListener(this);
        view.findViewById(Ids.btn_exit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only exit reaches the callback; cancel just closes, and a null listener makes exit close
        // without telling anyone.
        if (v.getId() == Ids.btn_exit) {
            if (listener != null) {
                listener.onExit();
            }
        }
        dismiss();
    }
}
