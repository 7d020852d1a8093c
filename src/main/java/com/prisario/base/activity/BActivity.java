package com.prisario.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.SystemBarUtil;
import com.lb.library.SystemUiUtils;

import executor.TaskExecutor;
import org.greenrobot.eventbus.EventBus;
import systembar.SystemBarAwareView;

/**
 * Base of the app's screens. {@link #onCreate} inflates {@link #getLayoutId()}, sets it as the
 * content view and hands it to {@link #bindView}; the system bars follow the style hooks
 * ({@link #isBlackStatusIcon()}, {@link #statusBarColor()}, {@link #hideNavigationBar()}, ...).
 * A screen that returns true from {@link #isRegisterAppBus()} receives {@link EventBus} events
 * from the end of onCreate until onDestroy. {@link #loadData(Object)} runs
 * {@link #loadDataInBackgroundThread(Object)} off the main thread and gives the result to
 * {@link #onDataLoaded(Object, Object)} on it.
 */
public abstract class BActivity extends AppCompatActivity {
    private View contentRoot;
    private boolean registeredOnBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFeatureBeforeSuperOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(getLayoutId(), (ViewGroup) findViewById(android.R.id.content), false);
        contentRoot = view;
        setContentView(view);
        setSystemUiFlags(savedInstanceState);
        bindView(view, savedInstanceState);
        if (isRegisterAppBus()) {
            EventBus.getDefault().register(this);
            registeredOnBus = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (registeredOnBus) {
            EventBus.getDefault().unregister(this);
            registeredOnBus = false;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hidden bars come back after dialogs and other windows; apply the flags again
        if (hasFocus) {
            setSystemUiFlags(null);
        }
    }

    /**
     * The layout of this screen.
     */
    public abstract int getLayoutId();

    /**
     * Sets up the inflated layout; runs once in onCreate.
     */
    public abstract void bindView(View layoutView, Bundle savedInstanceState);

    /**
     * Runs before {@code super.onCreate}, for window features and work that must happen first.
     */
    public void setFeatureBeforeSuperOnCreate(Bundle savedInstanceState) {
    }

    /**
     * Applies the system bar colours, icon styles and hidden bars of this screen.
     */
    public void setSystemUiFlags(Bundle savedInstanceState) {
        boolean drawBehindBars = contentRoot instanceof SystemBarAwareView;
        SystemBarUtil.applySystemBarStyle(getWindow(), isBlackStatusIcon(),
                drawBehindBars ? Color.TRANSPARENT : statusBarColor(), drawBehindBars,
                isBlackNavigationIcon(), drawBehindBars ? Color.TRANSPARENT : navigationBarColor());
        if (hideStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        SystemUiUtils.setNavigationBarHidden(this, hideNavigationBar());
    }

    public boolean isRegisterAppBus() {
        return false;
    }

    /**
     * Dark status bar icons; true for the app's light screens.
     */
    public boolean isBlackStatusIcon() {
        return true;
    }

    /**
     * Dark navigation bar icons.
     */
    public boolean isBlackNavigationIcon() {
        return false;
    }

    public int statusBarColor() {
        return isBlackStatusIcon() ? Color.WHITE : Color.BLACK;
    }

    public int navigationBarColor() {
        return isBlackNavigationIcon() ? Color.WHITE : Color.BLACK;
    }

    public boolean hideStatusBar() {
        return false;
    }

    public boolean hideNavigationBar() {
        return false;
    }

    /**
     * Runs {@link #loadDataInBackgroundThread(Object)} with {@code params} on a background thread,
     * then {@link #onDataLoaded(Object, Object)} with the result on the main thread, unless the
     * screen has been closed meanwhile.
     */
    public void loadData(final Object params) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadDataInBackgroundThread(params);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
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
