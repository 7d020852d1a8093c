/*
 * Shows a dialog confirming that feedback was completed, drawn as a white rounded rectangle over a
 * background dimmed to 0.7 and shifted up from its default position, whose confirm button closes
 * both the dialog and the activity that opened it.
 */
package com.prisario.feedback.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableUtil;

import feedbackres.ResId;
import feedbackres.ResLayout;

public class DialogFeedbackCompleted extends BDialog<BaseActivity> {
    public static DialogFeedbackCompleted create() {
        return new DialogFeedbackCompleted();
    }

    @Override
    public Drawable createBackgroundDrawable() {
        // The 14 dp corner radius is converted to pixels for the current activity's display
        // density, so the corners look the same size on any screen.
        return DrawableUtil.createRoundRectDrawable(DensityUtils.dp2px(mActivity, 14), Color.WHITE);
    }

    @Override
    public float getDimAmount() {
        return 0.7f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResLayout.dialogFeedbackCompleted, null);
        // Closing the dialog also finishes the hosting feedback screen
        rootView.findViewById(ResId.btnConfirm).setOnClickListener(v -> {
            dismiss();
            mActivity.finish();
        });
        return rootView;
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.resetWindowLayoutParams(layoutParams);
        // This runs after the base class has set its layout params, so this y value replaces any
        // vertical offset the base set; the 32 dp offset is negated.
        layoutParams.y = -DensityUtils.dp2px(mActivity, 32);
    }
}
