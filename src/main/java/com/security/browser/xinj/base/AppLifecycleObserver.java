/*
 * Counts the app's started activities so it can tell when none is visible any more. Call init once
 * with the Application; it registers the observer for the app's activity lifecycle callbacks.
 */
package com.security.browser.xinj.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.security.browser.xinj.util.DebugLog;

public class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities that have passed onStart but not yet onStop.
     */
    private  int startedCount;
    private Application application;
    private static AppLifecycleObserver instance;

    private AppLifecycleObserver(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
    }

    public static void init(Application application){
        instance = new AppLifecycleObserver(application);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;

        // When the count drops back to zero (for example, one activity started and then stopped, 1
        // to 0), no activity is started any more and a debug line is logged.
        if (startedCount == 0) {
            DebugLog.logDebug("Application-->切入后台 Paused = " + startedCount);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
