/*
 * Base class for the Robolectric tests. Once per class it routes plain HTTP through ApiServer;
 * before each test it clears the app's static state. launch() waits for the data that startup
 * fetches, then goes from the splash to MainActivity, keeping that activity's controller in
 * mainController. waitFor and idle are how tests let posted and delayed work run, since the tests
 * advance the main looper's clock themselves.
 */
package com.security.browser.xinj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.security.browser.xinj.activity.InitialPageActivity;
import com.security.browser.xinj.activity.MainActivity;
import com.security.browser.xinj.util.PrefsUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: the API stand-in runs before the application starts (its
 * AppInitializer fetches from it), the app's static state from an earlier test is dropped, and
 * the app is launched as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    /** The started MainActivity's controller, for what the system does to it (turning the phone). */
    protected ActivityController<MainActivity> mainController;

    @BeforeClass
    public static void startServer() {
        // The engines' suggestion requests (plain http) go to the stand-in as an HTTP proxy, so no
        // test reaches the internet.
        URI server = URI.create(ApiServer.start().baseUrl());
        // These are JVM-wide system properties, so they apply to every plain-http connection made
        // with default proxy selection in this test JVM.
        System.setProperty("http.proxyHost", server.getHost());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Statics outlive a test in Robolectric; the app would otherwise see the last test's tabs,
        // icon list and database (kept with a context whose files are gone).
        MainActivity.tabs.clear();
        setStatic(MainActivity.class, "currentIndex", 0);
        // Reflection is used because the fields are private. A renamed or missing field makes
        // getDeclaredField throw, which fails every test in setup.
        setStatic(Class.forName("com.security.browser.xinj.base.IconCache"), "instance", null);
        setStatic(Class.forName("com.security.browser.xinj.base.IconCache"), "iconList", null);
        setStatic(Class.forName("com.security.browser.xinj.database.DatabaseHelper"), "instance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper in small steps until the condition holds (background work included). */
    protected static void waitFor(Callable<Boolean> condition) {
        // 15 s wall-clock budget. Each round advances the looper by 50 ms, then sleeps 20 ms of
        // real time so background threads can post their results.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                idle(50);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // fail() throws an AssertionError, which this catch does not take. Only exceptions
            // from the condition or from the sleep are wrapped here.
            throw new AssertionError(e);
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether AppInitializer has written the home icon set and the partner apps. */
    protected static boolean appDataReady(Context context) {
        int key = (Integer) PrefsUtil.getPref(context, "home_icon_key", 1);
        File root = context.getDir("LauncherAppInfo", Context.MODE_PRIVATE);
        // The icon data lies under a path made of root's name, a fixed suffix and the current
        // home_icon_key (1 when unset); data.json sits directly in root. Both files must exist.
        return new File(root + "\uFF0Fwelcomeicon" + key, "icondata").exists()
                && new File(root, "data.json").exists();
    }

    /**
     * Launches InitialPageActivity from the launcher, lets the 1 s splash pass, and starts the
     * MainActivity it asks for.
     */
    protected MainActivity launch() {
        waitFor(() -> appDataReady(app));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, InitialPageActivity.class);
        Activity splash = Robolectric.buildActivity(InitialPageActivity.class, launcher).setup().get();
        // Advances the looper by the splash's one second, so its delayed start of MainActivity
        // runs and the splash finishes.
        idle(1000);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records the started intent, so that intent is replayed through a real
        // controller to get a running MainActivity.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        return mainController.get();
    }
}
