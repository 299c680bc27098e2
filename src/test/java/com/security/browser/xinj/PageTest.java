/*
 * Drives one tab's page lifecycle by calling the web view's clients directly, since Robolectric's
 * WebView shadow records loads and clients without running a page. progress and finish replay
 * engine reports in this order: history push, page started, progress, title, 100 percent, page
 * finished. Pages come from the home grid through tapIcon, which reads the URL from IconCache at
 * the same index. Checks read the bar, the progress bar and the refresh icon from MainActivity,
 * along with the history store, started intents, dialogs and log output.
 */
package com.security.browser.xinj;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.security.browser.xinj.activity.FileDownActivity;
import com.security.browser.xinj.activity.InitialPageActivity;
import com.security.browser.xinj.activity.MainActivity;
import com.security.browser.xinj.base.IconCache;
import com.security.browser.xinj.browse.BrowserFragment;
import com.security.browser.xinj.database.HistoryUrlManager;
import com.security.browser.xinj.util.ImageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page in a tab: the bar, progress, refresh, history, links, downloads and the error page. */
public class PageTest extends AppTest {

    private MainActivity main;
    private BrowserFragment tab;

    private View find(int id) {
        return main.findViewById(id);
    }

    private void start() {
        main = launch();
        tab = MainActivity.tabs.get(0);
    }

    /** Taps home icon n: its page starts loading in the tab. */
    private String tapIcon(int n) {
        // The returned path is the IconCache icon at index n, so the grid is assumed to list icons
        // in cache order.
        GridView grid = (GridView) tab.getView().findViewById(R.id.gridview_home);
        grid.performItemClick(grid.getChildAt(n), n, n);
        return IconCache.getInstance(app).getIcons().get(n).path;
    }

    private WebViewClient client() {
        return shadowOf(tab.webView).getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowOf(tab.webView).getWebChromeClient();
    }

    /** What the web engine reports while the page loads, up to the given progress. */
    private void progress(String url, int percent) {
        WebView view = tab.webView;
        // Pushing the entry first makes the shadow's getUrl, back and forward state reflect url
        // before the callbacks run.
        shadowOf(view).pushEntryToHistory(url);
        client().onPageStarted(view, url, null);
        chrome().onProgressChanged(view, percent);
    }

    private void finish(String url, String title) {
        // Title first, then 100 percent, then onPageFinished. The history row and bar text are
        // asserted only after the whole sequence.
        chrome().onReceivedTitle(tab.webView, title);
        chrome().onProgressChanged(tab.webView, 100);
        client().onPageFinished(tab.webView, url);
    }

    private int refreshIcon() {
        // The refresh button's background shows stop or refresh depending on load state, so its
        // source resource is compared.
        return shadowOf(find(R.id.iv_main_refresh).getBackground()).getCreatedFromResId();
    }

    @Test
    public void pageLoadFillsTheBarFollowsProgressSavesHistoryAndSteps() {
        start();
        HistoryUrlManager history = new HistoryUrlManager(app);
        ProgressBar bar = (ProgressBar) find(R.id.pb_main_progress);
        String first = tapIcon(0);
        progress(first, 30);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(30, bar.getProgress());
        // While loading, the button shows ic_delete. Tapping it switches back to ic_refresh
        // without a reload.
        assertEquals(R.mipmap.ic_delete, refreshIcon());
        find(R.id.fl_top_refresh).performClick();
        assertEquals(R.mipmap.ic_refresh, refreshIcon());
        assertEquals(0, shadowOf(tab.webView).getReloadInvocations());

        finish(first, "首页一");
        TextView title = (TextView) find(R.id.tv_man_url);
        assertEquals("首页一", title.getText().toString());
        // The bar shows the title and keeps the URL in its tag.
        assertEquals(first, title.getTag());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(R.mipmap.ic_refresh, refreshIcon());
        find(R.id.fl_top_refresh).performClick();
        assertEquals(1, shadowOf(tab.webView).getReloadInvocations());
        assertEquals(1, history.getAll().size());

        // Back returns to the home grid so the second icon can be tapped.
        find(R.id.ib_main_back).performClick();
        String second = tapIcon(1);
        progress(second, 50);
        finish(second, "首页二");
        assertEquals(2, history.getAll().size());
        assertTrue(find(R.id.ib_main_back).isEnabled());
        // At the newest page, back is enabled and next is not.
        assertFalse(find(R.id.ib_main_next).isEnabled());

        find(R.id.ib_main_back).performClick();
        assertEquals(first, tab.webView.getUrl());
        // The shadow's goBack fires no client callbacks, so onPageFinished is replayed before the
        // next button is checked.
        client().onPageFinished(tab.webView, first);
        assertTrue(find(R.id.ib_main_next).isEnabled());
        find(R.id.ib_main_next).performClick();
        assertEquals(second, tab.webView.getUrl());

        // the same page (and title) again, or a page without title, adds no row
        progress(first, 50);
        finish(first, "首页一");
        progress(" ", 50);
        finish(" ", "");
        assertEquals(2, history.getAll().size());
    }

    @Test
    public void hostLookupErrorShowsTheBundledPageWhoseReloadLoadsTheFailedUrl() throws Exception {
        start();
        String url = tapIcon(2);
        // -6 is WebViewClient.ERROR_CONNECT and leaves the failed page loaded. -2 is
        // ERROR_HOST_LOOKUP and loads the bundled page.
        client().onReceivedError(tab.webView, -6, "refused", url);
        assertEquals(url, shadowOf(tab.webView).getLastLoadedUrl());
        client().onReceivedError(tab.webView, -2, "no host", url);
        String page = "file:///android_asset/404/404.html";
        assertEquals(page, shadowOf(tab.webView).getLastLoadedUrl());
        try (InputStream in = app.getAssets().open("404/404.html")) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("jsinterface.errorReload()"));
        }
        // The bridge is fetched by its registered name and errorReload is called by reflection, as
        // the page's script would call it. setAccessible also allows a method on a non-public
        // class.
        Object js = shadowOf(tab.webView).getJavascriptInterface("jsinterface");
        Method reload = js.getClass().getMethod("errorReload");
        reload.setAccessible(true);
        reload.invoke(js);
        idle(10);
        assertEquals(url, shadowOf(tab.webView).getLastLoadedUrl());
    }

    @Test
    public void aLinkInAPageAsksInADialogWithItsBlankTextsAndIsNotLoaded() {
        start();
        String url = tapIcon(0);
        String link = ApiServer.start().baseUrl() + "page2.html";
        // Returning true means the web view does not load the link itself.
        assertTrue(client().shouldOverrideUrlLoading(tab.webView, link));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows no positive button, the last load is still the icon page and no
        // activity started.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(url, shadowOf(tab.webView).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        start();
        List<Boolean> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        chrome().onGeolocationPermissionsShowPrompt(ApiServer.start().baseUrl(), callback);
        // No answer reaches the page until a dialog button is tapped.
        assertTrue(answers.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        chrome().onGeolocationPermissionsShowPrompt(ApiServer.start().baseUrl(), callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Negative then positive gives false then true, one answer for each prompt.
        assertEquals(Arrays.asList(false, true), answers);
    }

    @Test
    public void aDownloadOpensTheDownloadManagerWithUrlAndFileName() {
        start();
        tapIcon(0);
        // The query follows the file name, and the name extra must drop it.
        String url = ApiServer.start().baseUrl() + "files/app.apk?from=page";
        shadowOf(tab.webView).getDownloadListener().onDownloadStart(url, "ua",
                "attachment", "application/vnd.android.package-archive", 1024);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FileDownActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        assertEquals("app.apk", next.getStringExtra("name"));
    }

    @Test
    public void backMovesTheTaskToTheBackground() {
        // The splash is built only once the app data is ready.
        waitFor(() -> appDataReady(app));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, InitialPageActivity.class);
        ActivityController<InitialPageActivity> splash = Robolectric.buildActivity(InitialPageActivity.class, launcher).setup();
        // After idle(1000), the splash has started MainActivity, and its intent builds the main
        // screen.
        idle(1000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.pause().stop().destroy(); // finished: the system ends it once Main shows
        // Cleared so the log check below sees only output from the back press onward.
        ShadowLog.clear();

        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back moves the task behind others instead of finishing the activity.
        assertTrue(shadowOf(main.get()).isTaskMovedToBack());
        assertFalse(main.get().isFinishing());
        main.pause().stop(); // what the system does to a task moved back
        // After pause and stop, the browser tag logs 切入后台.
        assertTrue(ShadowLog.getLogsForTag("browser").toString().contains("切入后台"));
    }

    @Test
    public void apkFileNameIsTheLastPathSegment() {
        // Query and fragment are dropped, %20 becomes a space, and a URL with no path gives an
        // empty name.
        assertEquals("app.apk", ImageUtil.getApkFileName("http://h/files/app.apk?x=1#top"));
        assertEquals("a b.apk", ImageUtil.getApkFileName("https://h/a%20b.apk"));
        assertEquals("", ImageUtil.getApkFileName("http://h"));
    }
}
