/*
 * Base for the app's fragments, hosted in a BaseActivity. It offers an exit dialog, a back hook
 * that reports the back press as not handled by default, and EventBus registration tied to the
 * view's life: a subclass that returns true from isRegisterAppBus is registered in onViewCreated
 * and unregistered in onDestroyView.
 */
package com.prisario.photoeditor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.base.activity.BFragment;
import com.prisario.photoeditor.dialog.DialogExit;
import com.lb.library.LogUtil;

import org.greenrobot.eventbus.EventBus;
import callback.ExitCallback;

public abstract class BaseFragment extends BFragment<BaseActivity> {
    protected boolean agreeExit;

    public void showExitDialog(ExitCallback listener) {
        DialogExit dialogExit = DialogExit.create();
        dialogExit.setListener(listener);
        dialogExit.show(mActivity.getSupportFragmentManager(), DialogExit.class.getSimpleName());
    }

    /**
     * Read both when registering and when unregistering, so it must return the same value for the
     * whole life of the view.
     */
    public boolean isRegisterAppBus() {
        return false;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isRegisterAppBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns true when the fragment has handled back itself; the default leaves back to the host.
     */
    public boolean onBack() {
        return false;
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        if (isRegisterAppBus()) {
            // Unregistering is wrapped so that an EventBus exception cannot stop
            // super.onDestroyView from running; the exception is only printed in debug builds.
            try {
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {
                if (LogUtil.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroyView();
    }
}
