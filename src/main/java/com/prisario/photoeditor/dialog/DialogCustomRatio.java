/*
 * Lets the user enter a custom aspect ratio as two numbers, each limited to the range 0.5 to 2.
 * The starting RatioEntity travels in the fragment arguments, so it is still there if the dialog
 * is rebuilt. The fields are filled from it, and confirm parses both values, shows a range tip if
 * either is out of range, and otherwise reports them to the listener and closes.
 */
package com.prisario.photoeditor.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.lb.library.DensityUtils;
import com.lb.library.KeyboardUtil;

import resources.Ids;
import resources.Layouts;
import utils.DrawableFactory;

public class DialogCustomRatio extends BDialog<BaseActivity> implements View.OnClickListener {
    /**
     * Key under which create stores the starting ratio in the arguments.
     */
    private static final String KEY_RATIO_ENTITY = "key_ratio_entity";
    private AppCompatEditText etWidth;

    private AppCompatEditText etHeight;
    private AppCompatTextView tvCustomRatioTip;

    private RatioEntity currentRatioEntity;

    /**
     * Called without a null check on confirm, so setListener must be called before the dialog can
     * be confirmed.
     */
    private CustomRatioListener listener;

    public interface CustomRatioListener {
        void onRatioChanged(float ratioX, float ratioY);
    }

    public static DialogCustomRatio create(RatioEntity ratioEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_RATIO_ENTITY, ratioEntity);
        DialogCustomRatio dialog = new DialogCustomRatio();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Drawable createBackgroundDrawable() {
        return DrawableFactory.createRoundDrawable(Color.WHITE, DensityUtils.dp2px(mActivity, 14));
    }

    @Override
    public void dismiss() {
        KeyboardUtil.hideKeyboard(etWidth, mActivity);
        super.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments currentRatioEntity stays null and filling the fields below throws;
            // the dialog should be built through create.
            currentRatioEntity = getArguments().getParcelable(KEY_RATIO_ENTITY);
        }
        View view = LayoutInflater.from(getContext()).inflate(Layouts.dialog_custom_ratio, null);
        view.findViewById(Ids.btn_cancel).setOnClickListener(this);
        view.findViewById(Ids.btn_confirm).setOnClickListener(this);

        etWidth = view.findViewById(Ids.et_width);
        etHeight = view.findViewById(Ids.et_height);
        etWidth.setOnClickListener(this);
        etHeight.setOnClickListener(this);
        tvCustomRatioTip = view.findViewById(Ids.tv_custom_ratio_tip);
        etWidth.setText(String.valueOf(currentRatioEntity.getWidth()));
        etHeight.setText(String.valueOf(currentRatioEntity.getHeight()));
        // The range tip starts hidden and only checkSize reveals it; it stays shown after a later
        // valid entry until the dialog closes.
        tvCustomRatioTip.setVisibility(View.GONE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                etWidth.setSelection(etWidth.getText().length());
                KeyboardUtil.showKeyboard(etWidth, mActivity);
            }
        }, 300);
        return view;
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        super.resetWindowLayoutParams(params);
        // A negative y moves the window 32 dp up from where its gravity would place it, leaving
        // room for the keyboard.
        params.y = -DensityUtils.dp2px(mActivity, 32);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Ids.et_height) {
            etHeight.setSelection(etHeight.getText().length());
            KeyboardUtil.showKeyboard(etHeight, mActivity);
            return;
        }
        if (v.getId() == Ids.btn_cancel) {
            dismiss();
            return;
        }
        if (v.getId() == Ids.et_width) {
            etWidth.setSelection(etWidth.getText().length());
            KeyboardUtil.showKeyboard(etWidth, mActivity);
            return;
        }
        if (v.getId() != Ids.btn_confirm) {
            return;
        }
        float width = 0;
        float height = 0;
        // A field that fails to parse leaves its value at 0, which checkSize then rejects.
        try {
            width = Float.parseFloat(etWidth.getText().toString());
            height = Float.parseFloat(etHeight.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (!checkSize(width, height)) {
            return;
        }
        listener.onRatioChanged(width, height);
        dismiss();
    }

    private boolean checkSize(float width, float height) {
        // Both bounds are inclusive: 2 and 0.5 pass, while 3:2 fails because 3 > 2; the same ratio
        // entered as 1.5:1 passes.
        if (width > 2 || width < 0.5 || height > 2 || height < 0.5) {
            tvCustomRatioTip.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    public int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    public void setListener(CustomRatioListener listener) {
        this.listener = listener;
    }
}
