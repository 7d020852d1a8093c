package com.prisario.photoeditor.ui.base;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.collagemaker.R;

import executor.TaskExecutor;

/**
 * A bottom menu of an editor screen. The constructor inflates {@link #getLayoutId()} into
 * {@link #view}, so subclasses can look up their views right after {@code super(activity)}.
 * {@link MenuManager} places the view in the container {@link #getContainerViewId()} with the
 * height {@link #getHeight()} (or {@link #getHalfHeight()} while {@link #isShowHalf()}).
 */
public abstract class BaseMenu {
    protected AppCompatActivity mActivity;
    protected View view;

    public BaseMenu(AppCompatActivity activity) {
        mActivity = activity;
        view = activity.getLayoutInflater().inflate(getLayoutId(), null);
    }

    public abstract int getLayoutId();

    public View getView() {
        return view;
    }

    /**
     * The id of the activity's container the menu is shown in.
     */
    public int getContainerViewId() {
        return R.id.menuContainer;
    }

    /**
     * Height in px of the fully shown menu.
     */
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Height in px while the menu is shown half.
     */
    public int getHalfHeight() {
        return getHeight();
    }

    public boolean isShowHalf() {
        return false;
    }

    /**
     * Background colour of the container while this menu is in it.
     */
    public int containerBgColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Whether a tap on the free space of the screen backs out of this menu.
     */
    public boolean isClickSpaceBack() {
        return true;
    }

    /**
     * Whether touches that reach the container behind the menu are consumed.
     */
    public boolean isConsumeEvent() {
        return true;
    }

    /**
     * Whether the menu slides in and out.
     */
    public boolean isAnimation() {
        return true;
    }

    /**
     * Whether the system navigation bar is hidden while this menu is shown.
     */
    public boolean hideNavigationBar() {
        return false;
    }

    /**
     * Called each time the menu is shown (again).
     */
    public void show() {
    }

    /**
     * Called when the menu is dismissed.
     */
    public void hide() {
    }

    /**
     * Return true when the back press was handled inside the menu; false dismisses the menu.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Runs {@link #loadDataInBackgroundThread(Object)} off the main thread, then hands its result
     * to {@link #onDataLoaded(Object, Object)} on the main thread.
     */
    public void loadData() {
        loadData(null);
    }

    public void loadData(final Object bean) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadDataInBackgroundThread(bean);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mActivity.isFinishing()) {
                            onDataLoaded(bean, result);
                        }
                    }
                });
            }
        });
    }

    public Object loadDataInBackgroundThread(Object bean) {
        return null;
    }

    public void onDataLoaded(Object bean, Object result) {
    }
}
