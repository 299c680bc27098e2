/*
 * Application entry point that keeps process-wide statics: the application context, a Handler and
 * the thread id captured in onCreate, which runs on the main thread. The other callbacks log
 * through DebugLog and then delegate to the framework.
 */
package com.security.browser.xinj.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

import com.security.browser.xinj.util.DebugLog;

/**
 * <pre>
 *     desc   : 程序入口
 *
 * </pre>
 */
public class BaseApplication extends Application {
    private static Context context;
    private static Handler handler;
    private static int mainThreadId;


    @Override
    public void onCreate() {
        super.onCreate();

        AppLifecycleObserver.init(this);
        context = getApplicationContext();
        // The Handler is created in onCreate, so it binds to the main thread's Looper and anything
        // posted to it runs there.
        handler = new Handler();
        mainThreadId = android.os.Process.myTid();
        // This runs last, after every static field has been assigned.
        AppInitializer.init(this);
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }


    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        DebugLog.logDebug("Application-->onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        // 低内存的时候执行
        DebugLog.logDebug("Application-->onLowMemory");
        super.onLowMemory();
        // This is only a request for collection, and the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onTrimMemory(int level) {
        // 程序在内存清理的时候执行
        DebugLog.logDebug("Application-->onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 配置改变时触发这个方法
        DebugLog.logDebug("Application-->onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

}
