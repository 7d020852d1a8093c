/*
 * Shows a bundled drawable through a GPU image view with a texture filter whose strength follows a
 * seek bar. The right title button renders the filtered image on the executor, scales it to 150 by
 * 150 and saves it as a JPEG in the save directory. Touches on the root view and the GPU view are
 * consumed, and only user drags on the seek bar update the label and the filter and trigger a
 * re-render.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;

import java.io.File;

import filter.ImageFilter;
import filter.TextureFilter;

import util.PathUtil;

import ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import image.BitmapUtil;

import executor.TaskExecutor;

public class TestFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener,
        OnSeekBarChangeListener {

    private PhotoEditorActivity mActivity;
    private GPUImageView mGpuImage;
    private Bitmap mCurrentBitmap;
    private ImageFilter mCurrentFilter;
    private FrameLayout layoutParent;
    private CustomSeekBar mBlurSeekBar;
    private TextView mBlurValueTxt;
    private int themeColor;

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.FRAGMENT_TEST;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);
        view.setOnTouchListener(this);
        mCurrentBitmap = BitmapFactory.decodeResource(mActivity.getResources(), DrawableIds.TEST_IMAGE);
        themeColor = mActivity.getResources().getColor(ColorIds.THEME_COLOR);
        layoutParent = view.findViewById(ResourceIds.LAYOUT_PARENT);
        mGpuImage = view.findViewById(ResourceIds.GPU_IMAGE);
        int color = mActivity.getResources().getColor(ColorIds.GPU_BACKGROUND);
        // Color channels run 0 to 255 and are converted to the 0 to 1 floats the GPU view takes;
        // for example, a red of 51 becomes 0.2.
        mGpuImage.setBackgroundColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
        // The ratio comes from the bitmap, so the GPU view keeps the image's proportions.
        mGpuImage.setRatio((float) mCurrentBitmap.getWidth() / mCurrentBitmap.getHeight());
        mGpuImage.setImage(mCurrentBitmap);
        mCurrentFilter = new TextureFilter(mActivity, DrawableIds.FILTER_TEXTURE);
        mGpuImage.setFilter(mCurrentFilter);
        mGpuImage.setOnTouchListener(this);
        mBlurSeekBar = view.findViewById(ResourceIds.BLUR_SEEKBAR);
        // The seek bar and its label start from the filter's own progress, so the controls match
        // the filter's first state.
        mBlurSeekBar.setProgress(mCurrentFilter.getProgress());
        mBlurSeekBar.setOnSeekBarChangeListener(this);
        mBlurValueTxt = view.findViewById(ResourceIds.BLUR_VALUE_TEXT);
        mBlurValueTxt.setText(mCurrentFilter.getProgress() + "");
        view.findViewById(ResourceIds.BTN_TITLE_BACK).setOnClickListener(this);
        view.findViewById(ResourceIds.BTN_TITLE_RIGHT).setOnClickListener(this);
        view.findViewById(ResourceIds.BTN_ACTION).setOnClickListener(this);
    }

    /**
     * TOUCH事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks every touch as handled, so touches on these views don't reach views
        // beneath them.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.BTN_TITLE_BACK) {
            onBackPressed();
        } else if (id == ResourceIds.BTN_TITLE_RIGHT) {
            mGpuImage.setVisibility(View.GONE);
            // The filtered capture, scaling and save run on the executor thread, and the file name
            // is fixed, so each save replaces the last file.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = mGpuImage.getGPUImage().getBitmapWithFilterApplied();
                    Bitmap thumb = BitmapUtil.scaleBitmap(bitmap, 150, 150);
                    BitmapUtil.saveBitmap(thumb, new File(PathUtil.getSaveDir(), "filter_thumb_glitch_12.jpg").getAbsolutePath(), Bitmap.CompressFormat.JPEG, false);
                }
            });


        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags take effect; progress changes made in code don't re-render.
        if (fromUser) {
            synchronized (this) {
                mBlurValueTxt.setText("" + progress);
                ((TextureFilter) mCurrentFilter).setProgress(progress);
                // requestRender redraws the view with the new filter progress.
                mGpuImage.requestRender();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
