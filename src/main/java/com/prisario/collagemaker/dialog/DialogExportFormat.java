/*
 * Dialog for choosing the export image format. onCreateView pre-checks the option matching the
 * format stored in AppSettings, where 0 is JPG, 1 is PNG and 2 is WEBP. A tap stores the matching
 * code and closes the dialog. A stored value outside 0 to 2 leaves every option unchecked.
 */
package com.prisario.collagemaker.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DensityUtils;
import com.lb.library.DrawableUtil;

import ids.ResId;
import ids.ResLayout;

import helper.AppSettings;

public class DialogExportFormat extends BDialog<BaseActivity> implements View.OnClickListener {

	@Override
	public Drawable createBackgroundDrawable() {
		// White rounded rectangle with a 14dp corner radius, converted to pixels for this device.
		return DrawableUtil.createRoundRectDrawable(DensityUtils.dp2px(mActivity, 14.0f), 0xFFFFFFFF);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResId.export_format_jpg) {
			AppSettings.getInstance().setFormat(0);
		} else if (v.getId() == ResId.export_format_png) {
			AppSettings.getInstance().setFormat(1);
		} else if (v.getId() == ResId.export_format_webp) {
			AppSettings.getInstance().setFormat(2);
		}
		// Each of the three registered options closes the dialog after saving its code.
		dismissAllowingStateLoss();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout attributes are not resolved against a
		// container.
		View view = LayoutInflater.from(getContext()).inflate(ResLayout.dialog_export_format, null);
		CheckedTextView imageJpg = view.findViewById(ResId.export_format_jpg);
        imageJpg.setOnClickListener(this);
		CheckedTextView imagePng = view.findViewById(ResId.export_format_png);
        imagePng.setOnClickListener(this);
		CheckedTextView imageWebp = view.findViewById(ResId.export_format_webp);
		imageWebp.setOnClickListener(this);
		switch (AppSettings.getInstance().getFormat()) {
			case 0:
				imageJpg.setChecked(true);
				break;
			case 1:
				imagePng.setChecked(true);
				break;
			case 2:
				imageWebp.setChecked(true);
				break;
		}
		return view;
	}

	@Override
	public void resetWindowLayoutParams(WindowManager.LayoutParams params) {
		super.resetWindowLayoutParams(params);
		// Set after the base call so this y offset of minus 32dp, in pixels, is the one kept.
		params.y = -DensityUtils.dp2px(mActivity, 32.0f);
	}
}
