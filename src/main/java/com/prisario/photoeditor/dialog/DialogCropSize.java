/*
 * Lets the user type an exact crop width and height for a CropView. The field values start from
 * the crop view's current crop size, and when the crop view has a fixed ratio, editing one field
 * rewrites the other in proportion. Two flags keep the two text watchers from feeding each other.
 * Confirm parses both fields, checks each against the crop view's minimum size and the image size,
 * reports a range tip on failure, and otherwise passes the size to the listener and closes.
 */
package com.prisario.photoeditor.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DensityUtils;
import com.lb.library.KeyboardUtil;
import com.lb.library.ToastUtil;
import com.welmerix.crop.CropView;

import resources.Ids;
import resources.Layouts;
import resources.Strings;
import utils.DrawableFactory;
import mathutil.FloatCompare;

public class DialogCropSize extends BDialog<BaseActivity> implements View.OnClickListener {

    private CropSizeListener listener;

    private CropView cropView;
    /**
     * Image size and starting crop size are read once, when the dialog is built; later crop view
     * changes are not seen.
     */
    private int imageWidth;
    private int imageHeight;
    private int oldSetWidth;
    private int oldSetHeight;
    private AppCompatEditText etHeight;
    private AppCompatEditText etWidth;
    /**
     * True only while the height watcher runs; it stops the width watcher from writing back to the
     * height field, ending the echo.
     */
    private boolean isEtHeightChange;
    /**
     * True only while the width watcher runs, for the same purpose on the other field.
     */
    private boolean isEtWidthChange;

    public DialogCropSize(CropView cropView) {
        this.cropView = cropView;
        this.imageWidth = cropView.getImageWidth();
        this.imageHeight = cropView.getImageHeight();
        this.oldSetWidth = cropView.getCropWidth();
        this.oldSetHeight = cropView.getCropHeight();
    }

    @Override
    public Drawable createBackgroundDrawable() {
        return DrawableFactory.createRoundDrawable(Color.WHITE, DensityUtils.dp2px(mActivity, 14));
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through the width field before closing, whichever field has
        // focus.
        KeyboardUtil.hideKeyboard(etWidth, mActivity);
        super.dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(Layouts.dialog_crop_size, null);
        etWidth = view.findViewById(Ids.et_width);
        etHeight = view.findViewById(Ids.et_height);
        etWidth.setText(String.valueOf(oldSetWidth));
        etHeight.setText(String.valueOf(oldSetHeight));
        etWidth.setOnClickListener(this);
        etHeight.setOnClickListener(this);
        // Width field listener
        etWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtWidthChange = true;
                String w = s.toString().trim();
                if (w.length() == 0) {
                    w = "0";
                }
                // Only a fixed ratio (non-zero) keeps the fields in proportion; with a free ratio
                // they change independently.
                // A width past an int leaves the height as it is; confirm then refuses it.
                if (!FloatCompare.isEqual(cropView.getCropRatio(), 0) && !isEtHeightChange) {
                    try {
                        int width = Integer.parseInt(w);
                        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. ratio
                        // 1.5 with width 301 gives 301 / 1.5 + 0.5 = 201.17, so the height is 201;
                        // an emptied width counts as 0 and sets the height to 0.
                        int height = (int) (width / cropView.getCropRatio() + 0.5f);
                        // This setText fires the height watcher, which sees isEtWidthChange still
                        // true and leaves the width alone.
                        etHeight.setText(String.valueOf(height));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                isEtWidthChange = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Height field listener
        etHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtHeightChange = true;
                String h = s.toString().trim();
                if (h.length() == 0) {
                    h = "0";
                }
                if (!FloatCompare.isEqual(cropView.getCropRatio(), 0) && !isEtWidthChange) {
                    try {
                        int height = Integer.parseInt(h);
                        // The same rounding in the other direction, e.g. height 200 at ratio 1.5
                        // gives 200 * 1.5 + 0.5 = 300.5, so the width is 300.
                        int width = (int) (height * cropView.getCropRatio() + 0.5f);
                        etWidth.setText(String.valueOf(width));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                isEtHeightChange = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        view.findViewById(Ids.btn_cancel).setOnClickListener(this);
        view.findViewById(Ids.btn_confirm).setOnClickListener(this);
        // The width field is focused and the keyboard shown 300 ms after the view is created, with
        // the cursor after the existing digits.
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
        int width = 0;
        int height = 0;
        // If parsing fails, the values keep what was parsed before the failure (0 for the rest),
        // and the range checks below judge them.
        try {
            width = Integer.parseInt(etWidth.getText().toString());
            height = Integer.parseInt(etHeight.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int[] minCropSize = cropView.getMinCropSize();
        // Width must lie in [minimum crop width, image width]; e.g. minimum 50 and image 1080
        // reject 40 with a tip naming the range "50~1080".
        if (width > imageWidth || width < minCropSize[0]) {
            ToastUtil.show(mActivity, mActivity.getString(Strings.crop_width_range_tip, minCropSize[0] + "~" + imageWidth));
            return;
        }
        // Height is checked only after width passes, so at most one tip shows per press.
        if (height > imageHeight || height < minCropSize[1]) {
            ToastUtil.show(mActivity, mActivity.getString(Strings.crop_height_range_tip, minCropSize[1] + "~" + imageHeight));
            return;
        }
        if (listener != null) {
            listener.onCropSizeChanged(width, height);
        }
        dismiss();

    }

    @Override
    public int getSoftInputMode() {
        // Adjust-resize keeps the dialog's fields above the on-screen keyboard.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    public void setListener(CropSizeListener listener) {
        this.listener = listener;
    }

    public interface CropSizeListener {
        void onCropSizeChanged(int width, int height);
    }
}
