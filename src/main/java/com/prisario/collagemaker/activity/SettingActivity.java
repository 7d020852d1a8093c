/*
 * Fills two rows with the saved export format and export size and lets each row open a dialog that
 * changes them. bindView wires the back and row clicks, then registers a fragment lifecycle
 * callback so that any fragment view being destroyed makes refreshValues read AppSettings again.
 * The size label comes from one of two string arrays, picked on each refresh by LanguageUtil's
 * Chinese check.
 */
package com.prisario.collagemaker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.collagemaker.R;
import com.prisario.collagemaker.dialog.DialogExportFormat;
import com.prisario.collagemaker.dialog.DialogExportSize;
import com.prisario.photoeditor.base.BaseActivity;

import util.LanguageUtil;
import helper.AppSettings;

/**
 * The settings screen: the export format and the export size of saved pictures. Each row shows the stored choice
 * and opens its dialog, which stores the new one in {@link AppSettings}; the rows are read again when a dialog
 * closes.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Indexed directly by AppSettings.getFormat(), so a stored 1 shows the second string; the
     * order must match what the format dialog stores.
     */
    private static final int[] FORMAT_NAMES = {R.string.export_format_jpg, R.string.export_format_png,
            R.string.export_format_webp};
    private static final int[] SIZE_NAMES = {R.string.export_size_1_title, R.string.export_size_2_title,
            R.string.export_size_3_title};
    /**
     * Kept in the same order and length as SIZE_NAMES, because one stored index reads whichever
     * array is picked.
     */
    private static final int[] SIZE_NAMES_CHINESE = {R.string.export_size_1_title_chinese,
            R.string.export_size_2_title_chinese, R.string.export_size_3_title_chinese};

    private TextView formatValue;
    private TextView sizeValue;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        findViewById(R.id.settingBack).setOnClickListener(this);
        findViewById(R.id.settingExportFormat).setOnClickListener(this);
        findViewById(R.id.settingExportSize).setOnClickListener(this);
        formatValue = findViewById(R.id.settingFormatValue);
        sizeValue = findViewById(R.id.settingSizeValue);
        // The false argument limits the callback to fragments of this manager, not their children;
        // any such fragment view being destroyed triggers a refresh, not only the two dialogs.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                refreshValues();
            }
        }, false);
        // Initial fill, since the callback only fires once a dialog closes.
        refreshValues();
    }

    /** Shows the stored format and size; a stored value outside 0 to 2 shows nothing, as the dialogs check nothing. */
    private void refreshValues() {
        int format = AppSettings.getInstance().getFormat();
        formatValue.setText(format >= 0 && format < FORMAT_NAMES.length ? getString(FORMAT_NAMES[format]) : "");
        int size = AppSettings.getInstance().getSize();
        // The language is checked on every refresh, so a change of language shows the next time
        // the rows are read.
        int[] sizeNames = LanguageUtil.getInstance().isChinese() ? SIZE_NAMES_CHINESE : SIZE_NAMES;
        sizeValue.setText(size >= 0 && size < sizeNames.length ? getString(sizeNames[size]) : "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.settingBack) {
            onBackPressed();
        } else if (id == R.id.settingExportFormat) {
            new DialogExportFormat().show(getSupportFragmentManager(), "export_format");
        } else if (id == R.id.settingExportSize) {
            new DialogExportSize().show(getSupportFragmentManager(), "export_size");
        }
    }
}
