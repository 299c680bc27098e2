/*
 * Checks the main screen's menu popup against the first tab. Each menu call reopens the popup from
 * the bottom-bar button, taps one item and keeps the popup in a field, so the test can see whether
 * that item closed it. The bookmark, share and pin items act on the tab's current page, so the
 * test first loads a page from the home grid. Navigation items are checked through the next intent
 * MainActivity started. Exit is confirmed under a temporary SecurityManager that turns System.exit
 * into an exception and is always restored afterwards.
 */
package com.security.browser.xinj;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.security.browser.xinj.activity.FileDownActivity;
import com.security.browser.xinj.activity.HistoryActivity;
import com.security.browser.xinj.activity.MainActivity;
import com.security.browser.xinj.activity.SettingActivity;
import com.security.browser.xinj.browse.BrowserFragment;
import com.security.browser.xinj.database.BookMarkManager;
import com.security.browser.xinj.database.HistoryUrlManager;
import com.security.browser.xinj.model.HistoryUrlEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The bottom bar's menu popup and its exit dialog. */
public class MenuTest extends AppTest {

    private MainActivity main;
    private BrowserFragment tab;
    /**
     * The popup opened by the last menu call, read after the tap to see whether the item dismissed
     * it.
     */
    private PopupWindow menu;

    private void start() {
        main = launch();
        tab = MainActivity.tabs.get(0);
    }

    /**
     * Each call opens a fresh popup first and returns the tapped item's view.
     */
    private View menu(int item) {
        main.findViewById(R.id.ib_main_menu).performClick();
        menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View view = menu.getContentView().findViewById(item);
        view.performClick();
        idle(10);
        return view;
    }

    private String started() {
        // getNextStartedActivity removes the intent it returns, so successive calls read the
        // started activities in order.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void menuItemsActOnThePageShownAndClose() {
        start();
        // These two items only close the popup, which is checked after idle(300) rather than at
        // once.
        menu(R.id.btn_main_menu);
        idle(300);
        assertFalse(menu.isShowing());
        menu(R.id.rl_pop_share_dismiss);
        idle(300);
        assertFalse(menu.isShowing());
        BookMarkManager bookmarks = new BookMarkManager(app);
        menu(R.id.ll_pop_menu_add_bookmarks); // the home panel shows: nothing to add
        // With nothing to add, the popup stays open and is dismissed by hand.
        assertTrue(menu.isShowing());
        menu.dismiss();
        assertEquals(0, bookmarks.getAll().size());

        GridView grid = (GridView) tab.getView().findViewById(R.id.gridview_home);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        String url = tab.webView.getUrl();
        String title = tab.webView.getTitle();
        menu(R.id.ll_pop_menu_add_bookmarks);
        // Tapped twice on the same page, the store ends with one bookmark holding that page's
        // title and URL.
        menu(R.id.ll_pop_menu_add_bookmarks);
        assertFalse(menu.isShowing());
        assertEquals(1, bookmarks.getAll().size());
        assertEquals(title, bookmarks.getAll().get(0).getName());
        assertEquals(url, bookmarks.getAll().get(0).getUrl());

        menu(R.id.ll_pop_menu_bookmarks);
        assertEquals(HistoryActivity.class.getName(), started());
        menu(R.id.ll_pop_menu_down);
        assertEquals(FileDownActivity.class.getName(), started());
        menu(R.id.ll_pop_menu_setting);
        assertEquals(SettingActivity.class.getName(), started());
        menu(R.id.ll_pop_menu_refresh);
        // The refresh item reloads the web view exactly once.
        assertEquals(1, shadowOf(tab.webView).getReloadInvocations());
        menu(R.id.ll_pop_menu_shard);
        // The started intent wraps the ACTION_SEND intent in EXTRA_INTENT, and that inner intent
        // carries the page URL as its text.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
        menu.dismiss();

        menu(R.id.ll_pop_menu_home);
        // The home item pins a shortcut labelled with the page title whose intent targets
        // MainActivity.
        ShortcutInfo shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals(title, shortcut.getShortLabel().toString());
        assertEquals(MainActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
        // Going back, loading a different page and going back again moves the tab away from the
        // pinned page before the shortcut's intent is delivered.
        main.findViewById(R.id.ib_main_back).performClick();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        main.findViewById(R.id.ib_main_back).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shortcut.getIntent());
        // Through onNewIntent, the shortcut loads its URL into the tab and shows the web
        // container.
        assertEquals(url, shadowOf(tab.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, tab.webContainer.getVisibility());

        shadowOf(tab.webView).pushEntryToHistory(" "); // a page without title or address
        menu(R.id.ll_pop_menu_add_bookmarks);
        // A blank page adds no bookmark, so the count stays 1.
        assertEquals(1, bookmarks.getAll().size());
    }

    /** Opens the exit dialog and returns its clean check box. */
    private CheckBox exitDialog() {
        menu(R.id.ll_pop_menu_exit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return (CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_clean);
    }

    /** Confirms the exit; the handler's System.exit is stopped by a security manager. */
    private void confirmExit() {
        // Kept so the finally block can put back the JVM's previous manager.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status goes into the message, so the catch can check that it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.text_exit_determine).performClick();
            // Reached only if the click returned without System.exit being called.
            fail("the process did not end");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The exception stops the handler at System.exit, so finishing, the process kill and the
        // dialog dismissal must all happen before that call.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exitWithCleanCheckedRemovesTheHistoryFirst() {
        start();
        HistoryUrlManager history = new HistoryUrlManager(app);
        history.add(new HistoryUrlEntry("http://a.example/", "A"));
        history.add(new HistoryUrlEntry("http://b.example/", "B"));
        exitDialog();
        // Cancel closes the dialog and leaves the activity running.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_exit_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());

        // With the box checked, the stored URL history is empty after the exit.
        exitDialog().setChecked(true);
        confirmExit();
        assertEquals(0, history.getAll().size());
    }

    @Test
    public void exitWithCleanUncheckedKeepsTheHistory() {
        start();
        HistoryUrlManager history = new HistoryUrlManager(app);
        history.add(new HistoryUrlEntry("http://a.example/", "A"));
        exitDialog().setChecked(false);
        confirmExit();
        // Unchecked, the one stored row survives the exit.
        assertEquals(1, history.getAll().size());
    }
}
