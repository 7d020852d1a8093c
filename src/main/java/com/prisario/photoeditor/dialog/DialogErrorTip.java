/*
 * Shows a message in a small rounded dialog whose window sits a little above centre. The message
 * is passed through the fragment arguments by create, so it survives a rebuild, and both buttons
 * simply close the dialog.
 */
package com.prisario.photoeditor.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DensityUtils;

import resources.Ids;
import resources.Layouts;
import utils.DrawableFactory;

public class DialogErrorTip extends BDialog<BaseActivity> implements View.OnClickListener {
    private static final String KEY_MESSAGE = "key_message";

    /**
     * The message is shown in tv_message.
     */
    public static DialogErrorTip create(String message) {
        DialogErrorTip dialogErrorTip = new DialogErrorTip();
        Bundle bundle = new Bundle();
        // A null message is stored as null and shown as empty text.
        bundle.putString(KEY_MESSAGE, message);
        dialogErrorTip.setArguments(bundle);
        return dialogErrorTip;
    }


    @Override
    public Drawable createBackgroundDrawable() {
        return DrawableFactory.createRoundDrawable(Color.WHITE, DensityUtils.dp2px(mActivity, 14));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(Layouts.dialog_error_tip, null);
        TextView textView = view.findViewById(Ids.tv_message);
        view.findViewById(Ids.btn_cancel).setOnClickListener(this);
        view.findViewById(Ids.btn_confirm).setOnClickListener(this);
        // Without arguments, the layout's own text stays in place.
        if (getArguments() != null) {
            textView.setText(getArguments().getString(KEY_MESSAGE));
        }
        return view;
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        super.resetWindowLayoutParams(params);
        // Raises the window 32 dp above the position its gravity gives it.
        params.y = -DensityUtils.dp2px(mActivity, 32);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
