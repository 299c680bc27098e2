/*
 * Tests a tab's home panel in MainActivity: the icon grid, the news channels shown as web pages in
 * a pager, and the header pager that a coordinator behavior slides away as the news scrolls up.
 * Each test launches the app and works on the first tab. find searches that tab's view first and
 * then the activity. The news page on screen is found by asking CpuInfoManager for the current
 * channel's URL and matching it against each page's last loaded URL. Drags are dispatched to that
 * page, so the behavior sees the scroll.
 */
package com.security.browser.xinj;

import android.content.Context;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.baidu.mobads.CpuInfoManager;
import com.security.browser.xinj.activity.MainActivity;
import com.security.browser.xinj.base.IconCache;
import com.security.browser.xinj.browse.BrowserFragment;
import com.security.browser.xinj.model.IconInfo;
import com.security.browser.xinj.util.PrefsUtil;
import com.security.browser.xinj.widgets.NestedScrollWebView;
import com.security.browser.xinj.widgets.uc.UcNewsHeaderPagerBehavior;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home panel of a tab: icon grid, news channels and the header pager over them. */
public class HomeTest extends AppTest {

    /**
     * Channel ids in tab order; the pager's current item indexes this array, so it must stay in
     * step with the six tabs.
     */
    private static final int[] CHANNELS = {1021, 1003, 1001, 1002, 1006, 1007};

    private MainActivity main;
    private BrowserFragment tab;

    /**
     * Ids from the fragment's layout and the activity's title bar both resolve, with the fragment
     * tried first.
     */
    private View find(int id) {
        View view = tab.getView().findViewById(id);
        return view != null ? view : main.findViewById(id);
    }

    private void start() {
        main = launch();
        tab = MainActivity.tabs.get(0);
    }

    private void tapIcon(int position) {
        GridView grid = (GridView) find(R.id.gridview_home);
        // performItemClick goes through the grid's item click listener without touch events; the
        // child at that position must already be laid out.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    private boolean homeShown() {
        // Home counts as shown only when the main container is visible and the web container is
        // gone.
        return tab.mainContainer.getVisibility() == View.VISIBLE
                && tab.webContainer.getVisibility() == View.GONE;
    }

    /** The news page on screen: the pager's page that loaded the current channel's URL. */
    private NestedScrollWebView newsPage() {
        ViewPager pager = (ViewPager) find(R.id.id_uc_news_content);
        String[] url = new String[1];
        // The callback must run before this call returns, since url[0] is read right after;
        // otherwise the equals below throws.
        CpuInfoManager.getCpuInfoUrl(app, "YOUR_BAIDU_APP_ID", CHANNELS[pager.getCurrentItem()], u -> url[0] = u);
        for (int i = 0; i < pager.getChildCount(); i++) {
            NestedScrollWebView page = (NestedScrollWebView) pager.getChildAt(i);
            // Pages are matched by URL because the pager's child order need not follow position.
            if (url[0].equals(shadowOf(page).getLastLoadedUrl())) {
                return page;
            }
        }
        throw new AssertionError("no page loaded " + url[0]);
    }

    /** A finger put down at the first y, moved through the others and lifted. */
    private static void drag(View view, int... ys) {
        // All events share one down time, 10 ms apart at a fixed x of 10; falling y values move
        // the finger up, scrolling the content up.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * 10, MotionEvent.ACTION_UP, 10, ys[ys.length - 1], 0));
        idle(10);
    }

    private UcNewsHeaderPagerBehavior header() {
        // The behavior is read from the header's CoordinatorLayout params, where it is attached.
        return (UcNewsHeaderPagerBehavior) ((CoordinatorLayout.LayoutParams)
                find(R.id.id_uc_news_header_pager).getLayoutParams()).getBehavior();
    }

    @Test
    public void homeIconOpensItsPageAndBackAndForwardMoveBetweenPageAndHome() {
        start();
        List<IconInfo> icons = IconCache.getInstance(app).getIcons();
        tapIcon(0);
        assertEquals(icons.get(0).path, shadowOf(tab.webView).getLastLoadedUrl());
        assertFalse(homeShown());
        assertEquals(View.VISIBLE, find(R.id.ll_main_title_bar).getVisibility());

        // Back from the first page returns to home, which enables forward; forward then leaves
        // home again.
        find(R.id.ib_main_back).performClick();
        assertTrue(homeShown());
        assertEquals(View.GONE, find(R.id.ll_main_title_bar).getVisibility());
        assertTrue(find(R.id.ib_main_next).isEnabled());
        find(R.id.ib_main_next).performClick();
        assertFalse(homeShown());
        assertTrue(find(R.id.ib_main_back).isEnabled());

        find(R.id.ib_main_back).performClick();
        // After returning home, a second grid position must open its own path.
        tapIcon(7);
        assertEquals(icons.get(7).path, shadowOf(tab.webView).getLastLoadedUrl());
        assertFalse(homeShown());
    }

    @Test
    public void newsChannelsLoadTheirUrlsAndTheirLinksOpenInTheTab() {
        start();
        TabLayout tabs = (TabLayout) find(R.id.id_uc_news_tab);
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < CHANNELS.length; i++) {
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
            idle(500);
            assertEquals(i, ((ViewPager) find(R.id.id_uc_news_content)).getCurrentItem());
            // newsPage throws if no page loaded the channel's URL, so this checks that each
            // channel loaded.
            newsPage();
        }
        NestedScrollWebView page = newsPage();
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
        // The loading view stays up at progress 9 and hides at 10.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 9);
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 10);
        assertEquals(View.GONE, page.loadingView.getVisibility());

        String link = ApiServer.start().baseUrl() + "news/1.html";
        // A news link returns false, is loaded in the tab's main web view instead, and that leaves
        // the home panel.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(link, shadowOf(tab.webView).getLastLoadedUrl());
        assertFalse(homeShown());
    }

    @Test
    public void scrollingTheNewsUpClosesTheHeaderAndReturnHomeOrTheHomeButtonOpensIt() {
        start();
        // Cleared so the log check below sees only this drag.
        ShadowLog.clear();
        // A 500 px upward drag, past the header's height, closes it, leaving it at minus its
        // height, and logs under the browser tag.
        drag(newsPage(), 400, 200, 0, -100);
        assertTrue(header().isClosed());
        View header = find(R.id.id_uc_news_header_pager);
        assertEquals(-header.getHeight(), header.getTranslationY(), 0);
        assertTrue(ShadowLog.getLogsForTag("browser").toString().contains("pager closed"));

        // Return-home reopens the header at zero translation.
        find(R.id.TextView_return_home).performClick();
        assertFalse(header().isClosed());
        assertEquals(0, header.getTranslationY(), 0);

        drag(newsPage(), 400, 0);
        assertTrue(header().isClosed());
        find(R.id.ib_main_home).performClick();
        assertFalse(header().isClosed());
        assertEquals(0, header.getTranslationY(), 0);
    }

    @Test
    public void headerFollowsAnUpwardScrollAndClosesOnlyAtItsFullHeight() {
        start();
        View header = find(R.id.id_uc_news_header_pager);
        View news = ((ViewGroup) header.getParent()).getChildAt(1);
        // A 100 px downward drag leaves the header in place; a 100 px upward drag moves the header
        // and the news list up by the same 100 while the header stays open.
        drag(newsPage(), 300, 400);
        assertEquals(0, header.getTranslationY(), 0);
        drag(newsPage(), 300, 200);
        assertEquals(-100, header.getTranslationY(), 0);
        assertEquals(-100, news.getTranslationY(), 0);
        assertFalse(header().isClosed());
        // A 300 px drag reaches the full height, which closes the header; the news list follows to
        // minus the header height.
        drag(newsPage(), 300, 0);
        assertTrue(header().isClosed());
        assertEquals(-header.getHeight(), news.getTranslationY(), 0);
    }

    @Test
    public void newsPageKeepsChannelListLinksAndHandlesLoadErrors() throws Exception {
        start();
        NestedScrollWebView page = newsPage();
        String url = shadowOf(page).getLastLoadedUrl();
        String list = "http://cpu.baidu.com/1021/list?p=2";
        // A further page of a channel list stays in this page and is loaded here, so true is
        // returned; a detail link returns false.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, list));
        assertEquals(list, shadowOf(page).getLastLoadedUrl());
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://cpu.baidu.com/detail/7"));

        // Error -2 loads the bundled 404 page; its JavaScript interface's errorReload, called by
        // reflection here, loads the failed URL again.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "no host", url);
        assertEquals("file:///android_asset/404/404.html", shadowOf(page).getLastLoadedUrl());
        Object js = shadowOf(page).getJavascriptInterface("jsinterface");
        java.lang.reflect.Method reload = js.getClass().getMethod("errorReload");
        reload.setAccessible(true);
        reload.invoke(js);
        idle(10);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // Error -8 instead reloads in place once and shows the timeout toast.
        shadowOf(page).getWebViewClient().onReceivedError(page, -8, "timeout", url);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals("连接超时，正在重新加载中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void iconCacheTakesASetOfEighteenAndDropsAnyOtherSet() throws Exception {
        // The app's background setup must finish first; the full set of 18 is then stored under
        // key 2.
        waitFor(() -> appDataReady(app));
        assertEquals(18, IconCache.getInstance(app).getIcons().size());
        assertEquals(2, PrefsUtil.getPref(app, "home_icon_key", 1));

        // a set of 17 under the stored key: read, but the key goes back to 1 and its files go
        File dir = new File(app.getDir("LauncherAppInfo", Context.MODE_PRIVATE) + "\uFF0Fwelcomeicon2");
        // A 17-icon set is written over the stored icon data to check how the cache treats a set
        // of the wrong size.
        List<IconInfo> seventeen = new ArrayList<>(IconCache.getInstance(app).getIcons().subList(0, 17));
        try (FileWriter out = new FileWriter(new File(dir, "icondata"))) {
            out.write(new com.google.gson.Gson().toJson(seventeen));
        }
        // After a reset the cache reads from disk again: the 17 icons are still returned, but the
        // key drops back to 1 and the set's files are deleted.
        resetApp();
        assertEquals(17, IconCache.getInstance(app).getIcons().size());
        assertEquals(1, PrefsUtil.getPref(app, "home_icon_key", 2));
        assertEquals(0, dir.listFiles().length);
    }
}
