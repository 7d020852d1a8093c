/*
 * Builds a bottom sheet dialog whose content view comes from a subclass layout and is sized, given
 * a top-rounded background and bound before it is set. The sheet opens fully expanded and never
 * rests at a collapsed height. Once attached to its window, it takes its system bar icon style and
 * bar colours from the hosting BaseActivity, so the sheet's bars match the screen under it.
 * Subclasses supply getLayoutId and bindView and may override the size, radius and colour hooks.
 */
package com.prisario.photoeditor.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lb.library.SystemBarUtil;

import resources.Ids;
import resources.Styles;
import systembar.SystemBarAwareView;
import systembar.SystemBarColorProvider;
import utils.DrawableFactory;

public abstract class BaseBottomSheetDialog extends BottomSheetDialog implements SystemBarColorProvider {
    /**
     * The context passed to the constructor, cast to BaseActivity; a context of any other type
     * makes the constructor throw ClassCastException.
     */
    protected BaseActivity mActivity;

    public BaseBottomSheetDialog(Context context) {
        super(context, Styles.bottom_sheet_dialog_theme);
        mActivity = (BaseActivity) context;
        // getLayoutId, getWidth, getHeight, createBackground and bindView are all called here,
        // during super construction, so subclass overrides run before the subclass's own field
        // initializers and constructor body.
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        if (rootView instanceof SystemBarAwareView) {
            ((SystemBarAwareView) rootView).setSystemBarColor(this);
        }
        // Width defaults to MATCH_PARENT and height to WRAP_CONTENT, so the sheet spans the screen
        // and is as tall as its content unless a subclass overrides these.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(getWidth(), getHeight()));
        rootView.setBackground(createBackground());
        // bindView runs on the inflated view before setContentView, so views can be looked up and
        // wired before the dialog holds them.
        bindView(rootView);
        setContentView(rootView);
    }

    public abstract int getLayoutId();

    public abstract void bindView(View rootView);

    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * A radius of 0 gives square corners; subclasses return a pixel radius to round the top edge.
     */
    public int getBackgroundRadius() {
        return 0;
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    public Drawable createBackground() {
        float radius = getBackgroundRadius();
        // only the top corners are rounded
        float[] radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        return DrawableFactory.createRadiusDrawable(getBackgroundColor(), radii);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Turning off fitsSystemWindows on the sheet's container and coordinator lets the
            // sheet reach under the system bars instead of being padded away from them.
            decorView.findViewById(Ids.sheet_container).setFitsSystemWindows(false);
            decorView.findViewById(Ids.sheet_coordinator).setFitsSystemWindows(false);
        }
        SystemBarUtil.applySystemBarStyle(getWindow(), isBlackStatusIcon(), 0, true, isBlackNavigationIcon(), 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetBehavior<FrameLayout> behavior = getBehavior();
        // Expanding on start and skipping the collapsed state makes a downward drag hide the sheet
        // directly instead of stopping at the peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);
    }

    public boolean isBlackStatusIcon() {
        return mActivity.isBlackStatusIcon();
    }

    public boolean isBlackNavigationIcon() {
        return mActivity.isBlackNavigationIcon();
    }

    @Override
    public int statusBarColor() {
        return mActivity.statusBarColor();
    }

    @Override
    public int navigationBarColor() {
        return mActivity.navigationBarColor();
    }
}
