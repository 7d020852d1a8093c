package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in creation order (the last resumed one on top) and reports
 * every change in the number of started activities, so listeners can tell when the app comes to
 * the foreground (0 to 1) or goes to the background (1 to 0).
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();
    private final List<ActivityListener> listeners = new ArrayList<>();
    private int startedCount;
    private boolean initialized;

    public interface ActivityListener {
        void onActivityChanged(ActivityInfo activityInfo);
    }

    /**
     * What listeners are told about the app's activities.
     */
    public static class ActivityInfo {
        private final int count;

        public ActivityInfo(int count) {
            this.count = count;
        }

        /**
         * Number of activities currently started (visible).
         */
        public int getCount() {
            return count;
        }
    }

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                notifyListeners();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // the resumed activity is the one on top
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount > 0) {
                    startedCount--;
                }
                notifyListeners();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public void addListener(ActivityListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notifyListeners() {
        ActivityInfo info = new ActivityInfo(startedCount);
        for (ActivityListener listener : new ArrayList<>(listeners)) {
            listener.onActivityChanged(info);
        }
    }

    /**
     * The activity on top, or null when none is alive.
     */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * A copy of the live activities, bottom first.
     */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }
}
