/*
 * Dialog for choosing the export size level, stored in AppSettings as 0, 1 or 2. Each of the three
 * rows has a clickable container whose id onClick matches, plus a title that shows the check mark
 * and a tip line. The option matching the stored size is pre-checked. A tap saves the new code and
 * closes the dialog.
 */
package com.prisario.collagemaker.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableUtil;

import util.LanguageUtil;

import ids.ResId;
import ids.ResLayout;
import ids.ResString;

import helper.AppSettings;

public class DialogExportSize extends BDialog<BaseActivity> implements View.OnClickListener {

    @Override
    public Drawable createBackgroundDrawable() {
        // Same background as the format dialog: white, with a 14dp radius in pixels.
        return DrawableUtil.createRoundRectDrawable(DensityUtils.dp2px(mActivity, 14.0f), 0xFFFFFFFF);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against the row containers, not the titles, because only the containers
        // get this listener. Example: tapping the second row stores 1.
        if (v.getId() == ResId.export_size_1) {
            AppSettings.getInstance().setSize(0);
        } else if (v.getId() == ResId.export_size_2) {
            AppSettings.getInstance().setSize(1);
        } else if (v.getId() == ResId.export_size_3) {
            AppSettings.getInstance().setSize(2);
        }
        // Closes even when the tapped row already held the stored size; the value is simply
        // written again.
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(ResLayout.dialog_export_size, null);
        // When it is true, every title and tip below uses its _chinese string.
        boolean chinese = LanguageUtil.getInstance().isChinese();
        // The listener goes on the row view, while the check mark is set on the title view inside
        // it.
        view.findViewById(ResId.export_size_1).setOnClickListener(this);
        CheckedTextView size1 = view.findViewById(ResId.export_size_1_title);
        size1.setText(chinese ? ResString.export_size_1_title_chinese : ResString.export_size_1_title);
        ((TextView) view.findViewById(ResId.export_size_1_tip)).setText(chinese ? ResString.export_size_1_tip_chinese : ResString.export_size_1_tip);
        view.findViewById(ResId.export_size_2).setOnClickListener(this);
        CheckedTextView size2 = view.findViewById(ResId.export_size_2_title);
        size2.setText(chinese ? ResString.export_size_2_title_chinese : ResString.export_size_2_title);
        ((TextView) view.findViewById(ResId.export_size_2_tip)).setText(chinese ? ResString.export_size_2_tip_chinese : ResString.export_size_2_tip);
        view.findViewById(ResId.export_size_3).setOnClickListener(this);
        CheckedTextView size3 = view.findViewById(ResId.export_size_3_title);
        size3.setText(chinese ? ResString.export_size_3_title_chinese : ResString.export_size_3_title);
        ((TextView) view.findViewById(ResId.export_size_3_tip)).setText(chinese ? ResString.export_size_3_tip_chinese : ResString.export_size_3_tip);
        // Pre-checks one title; a stored value outside 0 to 2 leaves all three unchecked.
        switch (AppSettings.getInstance().getSize()) {
            case 0:
                size1.setChecked(true);
                break;
            case 1:
                size2.setChecked(true);
                break;
            case 2:
                size3.setChecked(true);
                break;
        }
        return view;
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        super.resetWindowLayoutParams(params);
        // Applied after the base layout so this y offset of minus 32dp, converted to pixels, is
        // the one kept.
        params.y = -DensityUtils.dp2px(mActivity, 32.0f);
    }
}
