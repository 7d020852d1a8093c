package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom sheets, a {@link BottomSheetDialogFragment} bound to its host activity
 * of type {@code A} ({@link #mActivity}, set on attach). The content comes from
 * {@link #onCreateBottomView}; the sheet is painted with {@link #createBackgroundDrawable()}. When
 * {@link #isNavigationTransparent()} the navigation bar shows {@link #getNavigationBarColor()}
 * so it blends with the sheet; otherwise it keeps the host's colour.
 */
public abstract class BBottomSheetDialog<A extends BActivity> extends BottomSheetDialogFragment {
    protected A mActivity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (A) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateBottomView(inflater, container, savedInstanceState);
    }

    /**
     * The content of the sheet.
     */
    public abstract View onCreateBottomView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        View sheet = window.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            Drawable background = createBackgroundDrawable();
            sheet.setBackground(background != null ? background : new ColorDrawable(Color.TRANSPARENT));
        }
        window.setNavigationBarColor(isNavigationTransparent() ? getNavigationBarColor() : mActivity.navigationBarColor());
    }

    /**
     * Background of the sheet.
     */
    public Drawable createBackgroundDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    public boolean isNavigationTransparent() {
        return false;
    }

    public int getNavigationBarColor() {
        return mActivity.navigationBarColor();
    }
}
