package com.prisario.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lb.library.MainHandler;

import executor.TaskExecutor;

/**
 * Base of the app's fragments, bound to a host activity of type {@code A} ({@link #mActivity},
 * set on attach). The view is {@link #getViewLayoutId()} inflated and handed to
 * {@link #onBindView}; {@link #mRootView} keeps it. {@link #loadData()} runs
 * {@link #loadDataInBackgroundThread(Object)} off the main thread and gives the result to
 * {@link #onDataLoaded(Object, Object)} on it while the view still exists.
 */
public abstract class BFragment<A extends BActivity> extends Fragment {
    protected A mActivity;
    protected View mRootView;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (A) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getViewLayoutId(), container, false);
        onBindView(mRootView, inflater, savedInstanceState);
        return mRootView;
    }

    public abstract int getViewLayoutId();

    /**
     * Sets up the inflated view; runs in onCreateView.
     */
    public abstract void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * Passes a back press to the host activity, which asks this fragment's own back handling
     * first and otherwise closes it.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void loadData() {
        loadData(null);
    }

    public void loadData(final Object params) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadDataInBackgroundThread(params);
                MainHandler.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && getView() != null) {
                            onDataLoaded(params, result);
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
