package com.prisario.photoeditor.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.MainHandler;

import executor.TaskExecutor;

/**
 * A page of a {@link BasePagerAdapter} pager that is a plain view ({@link #mContentView}, built by
 * the subclass) instead of a fragment. The pager attaches and detaches it as it scrolls.
 * {@link #loadData()} runs {@link #loadDataInBackgroundThread(Object)} off the main thread and
 * gives the result to {@link #onDataLoaded(Object, Object)} on it.
 */
public abstract class BasePagerItem {
    protected AppCompatActivity mActivity;
    protected View mContentView;

    public BasePagerItem(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Adds the page's view to {@code parent}, moving it from any earlier parent.
     */
    public void attachToParent(ViewGroup parent) {
        if (mContentView == null) {
            return;
        }
        ViewGroup current = (ViewGroup) mContentView.getParent();
        if (current == parent) {
            return;
        }
        if (current != null) {
            current.removeView(mContentView);
        }
        parent.addView(mContentView);
    }

    /**
     * Removes the page's view from its parent.
     */
    public void detachFromParent() {
        if (mContentView != null && mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
    }

    /**
     * True when the page is on screen (attached to a window) and its view has the given
     * visibility ({@link View#VISIBLE} = 0).
     */
    public boolean isVisible(int visibility) {
        return mContentView != null && mContentView.isAttachedToWindow()
                && mContentView.getVisibility() == visibility;
    }

    /**
     * Handles a back press; true when the page used it (for example to close an inner panel).
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Brings the page's content up to date with the editor's current state.
     */
    public void refreshData() {
    }

    public void loadData() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadDataInBackgroundThread(null);
                MainHandler.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mActivity.isFinishing()) {
                            onDataLoaded(null, result);
                        }
                    }
                });
            }
        });
    }

    public Object loadDataInBackgroundThread(Object params) {
        return null;
    }

    public void onDataLoaded(Object params, Object result) {
    }
}
