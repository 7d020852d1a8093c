package com.prisario.photoeditor.ui.editor.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.ui.base.BaseMenu;

import effect.Filter;
import executor.TaskExecutor;
import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * The photo editor's filter menu: the filter sets, their filters and a strength bar, as in the
 * freestyle editor, for the whole photo. Each choice renders the photo as it was when the menu
 * opened through the filter and shows it in the editor.
 */
public class PhotoFilterMenu extends BaseMenu implements View.OnClickListener {
    private final PhotoEditorActivity activity;
    private final Panel panel;
    private Bitmap source;

    public PhotoFilterMenu(PhotoEditorActivity activity) {
        super(activity);
        this.activity = activity;
        view.findViewById(R.id.filterMenuHide).setOnClickListener(this);
        panel = new Panel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.freestyle_filter_menu;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 180f);
    }

    /** Opening starts again from the editor's picture, with no filter chosen. */
    @Override
    public void show() {
        source = activity.getCurrentBitmap();
        panel.reset();
    }

    @Override
    public boolean onBackPressed() {
        return panel.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        activity.menuManager.dismiss();
    }

    /** The filter page over the menu's view; a new pick starts at full strength. */
    private class Panel extends FilterPanel {
        Panel() {
            super(activity, PhotoFilterMenu.this.view);
        }

        void reset() {
            currentFilter = filterConfig.getOriginalFilter();
            filterSetPosition = 0;
            filterSetAdapter.refreshChecked();
            filterAdapter.refreshSelection();
            showSeekBar();
        }

        @Override
        protected int getStartProgress() {
            return 100;
        }

        /** Renders the photo through the current filter (GPUImage) off the main thread and shows it. */
        @Override
        protected void apply() {
            final Bitmap picture = source;
            final Filter filter = currentFilter.copy();
            if (filter.isNeutral()) {
                activity.onBitmapChanged(picture);
                return;
            }
            activity.processing(true);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    GPUImage gpuImage = new GPUImage(activity);
                    gpuImage.setImage(picture);
                    gpuImage.setFilter(filter.createGPUImageFilter());
                    final Bitmap result = gpuImage.getBitmapWithFilterApplied();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.processing(false);
                            activity.onBitmapChanged(result);
                        }
                    });
                }
            });
        }
    }
}
