/*
 * Sets up the application process: tracking, logging and library setup, then the photo editor's
 * account manager with its picker settings and delegates, then the app session and the locale
 * source. An activity listener compares each new tracked activity count with the one it saw
 * before. When the count rises from zero to one on any activity other than WelcomeActivity, the
 * listener clears the account session's data and posts an AppForegroundEvent on the default
 * EventBus. Locale lookups are answered by LocaleUtil and AppSettings through the provider
 * registered last in onCreate.
 */
package com.prisario.collagemaker.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.prisario.base.activity.BApplication;
import com.prisario.collagemaker.activity.WelcomeActivity;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.OnInitListener;
import com.lb.library.ActivityTracker;
import com.lb.library.AndroidUtil;
import com.lb.library.AppLibrary;
import com.lb.library.LogUtil;

import java.util.Locale;

import events.AppForegroundEvent;

import helper.AppContextHelper;

import util.LocaleHelper;
import util.LocaleUtil;

import helper.AppSettings;

import app.AppSession;

import org.greenrobot.eventbus.EventBus;

import editor.EditorConfigBuilder;

public class App extends BApplication {
	/**
	 * Activity count from the previous tracker callback. It starts at 0, so the very first
	 * activity of the process also counts as a return to the foreground.
	 */
	private int activityCount;
	
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super so the base context is already attached when the helper receives this
		// application.
		AppContextHelper.attach(this);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		LocaleHelper.updateConfiguration(this, newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AndroidUtil.init(this, 475333702);
		LogUtil.DEBUG = false;
		AppLibrary.instance().setup(this, true);
		ActivityTracker.getInstance().init(this);
		ActivityTracker.getInstance().addListener(new ActivityTracker.ActivityListener() {
			@Override
			public void onActivityChanged(ActivityTracker.ActivityInfo activityInfo) {
				// 从后台切换到前台
				if (activityCount == 0 && activityInfo.getCount() == 1) {
					Activity currentActivity = ActivityTracker.getInstance().getTopActivity();
					// When a WelcomeActivity is on top, the session reset and the event are
					// skipped.
					if (!(currentActivity instanceof WelcomeActivity)) {
						AccountManager.getInstance().getSession().clearData();
						EventBus.getDefault().post(new AppForegroundEvent());
					}
				}
				// Stored after the check so the next callback compares against this count. For
				// example, counts 1, 0, 1 take the foreground branch on the first and third
				// callbacks.
				activityCount = activityInfo.getCount();
			}
		});
		// The picker allows up to 256 photos, with the camera shown and free mode on. When the
		// manager reports init, the listener runs AppSession's init, initData and initUser in that
		// order.
		AccountManager.init(this, new EditorConfigBuilder()
				.setMaxSelect(256)
				.setShowCamera(true)
				.setFreeMode(true)
				.setOnInitListener(new OnInitListener() {
					@Override
					public void onInit() {
						AppSession.init(App.this);
						AppSession.initData(App.this);
						AppSession.initUser(App.this);
					}
				})
				.setPhotoSelectCallback(new AppPhotoSelectCallback())
				.setGoShareDelegate(new AppGoShareDelegate())
				.setGoHomeDelegate(new AppGoHomeDelegate())
		);
		// Called here as well as inside onInit, so AppSession.init may run twice in one process.
		AppSession.init(this);
		LocaleHelper.setLocaleProvider(new LocaleHelper.LocaleProvider() {
			@Override
			public Locale getLocale() {
				return LocaleUtil.get(App.this);
			}

			@Override
			public boolean isCustomLanguage() {
				return AppSettings.getInstance().isCustomLanguage();
			}
		});
	}
}
