/*
 * Tracks the app's most recently started or resumed activity through an eagerly created singleton
 * and application-wide lifecycle callbacks. The activity is held weakly so it can still be
 * collected. `getTaskTopActivity` returns null until `init` has been called with the Application
 * and some activity has started.
 */
package com.taltarel.cordova.themeablebrowser;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class BrowserUtils {
    private static BrowserUtils sInstance = new BrowserUtils();

    /**
     * A weak reference, so that holding the top activity does not keep a finished activity in
     * memory.
     */
    private WeakReference<Activity> sCurrentActivityWeakRef;

    private BrowserUtils() {
    }

    public static BrowserUtils getInstance() {
        return sInstance;
    }

    /**
     * Each call registers another listener; every one of them writes the same singleton.
     */
    public static void init(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Updating on both start and resume also catches an activity coming back to the
                // front without being recreated.
                BrowserUtils.getInstance().setTaskTopActivity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                BrowserUtils.getInstance().setTaskTopActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public Activity getTaskTopActivity() {
        // Null when nothing has been recorded yet or the referenced activity has been collected.
        return sCurrentActivityWeakRef != null ? sCurrentActivityWeakRef.get() : null;
    }

    public void setTaskTopActivity(Activity activity) {
        // A fresh reference replaces the old one, so only the latest activity is tracked.
        sCurrentActivityWeakRef = new WeakReference<>(activity);
    }
}
