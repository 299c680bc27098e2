/*
 * Drives the tab previews that the bottom bar's page button opens as a ViewPager of cards. It
 * checks the card titles, the tab counter text and which BrowserFragment is hidden. It also checks
 * the rules on closing: closing an earlier tab keeps the current one, closing the current tab
 * shows a neighbour, and closing the last tab replaces it with a new fragment. A fourth tab is
 * refused. Checks come only after idle, so that work posted by the clicks has run; the close
 * button is followed by a longer wait of 600.
 */
package com.security.browser.xinj;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.security.browser.xinj.activity.MainActivity;
import com.security.browser.xinj.browse.BrowserFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The tab previews of the bottom bar's page button: new, select, close, close all. */
public class TabsTest extends AppTest {

    /**
     * Set by each test through launch and read by every helper, so helpers may only run after it.
     */
    private MainActivity main;

    private void click(int id) {
        main.findViewById(id).performClick();
        // Gives work posted by the click time to run before the next check.
        idle(10);
    }

    /** The page on screen in the current tab, as the web engine reports it. */
    private void page(String name) {
        // Uses the last tab in MainActivity.tabs. The tests call this right after launch or after
        // opening a tab, when that tab is the one shown.
        BrowserFragment tab = MainActivity.tabs.get(MainActivity.tabs.size() - 1);
        // A history entry plus a received title make the tab report a page without loading one,
        // and the preview later shows the name as its title.
        shadowOf(tab.webView).pushEntryToHistory(ApiServer.start().baseUrl() + name);
        shadowOf(tab.webView).getWebChromeClient().onReceivedTitle(tab.webView, name);
    }

    private View preview(int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.card_viewPager);
        // Jumps without smooth scrolling, so the page rests exactly at its offset.
        pager.setCurrentItem(position, false);
        idle(10);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View item = pager.getChildAt(i);
            // ViewPager also keeps neighbouring pages as children, so the shown card is the child
            // whose left edge equals the scroll offset. For example, position 1 with pages 1080
            // wide is the child at left 1080.
            if (item.getLeft() == pager.getScrollX()) {
                return item;
            }
        }
        throw new AssertionError("no preview " + position);
    }

    private String previewTitle(int position) {
        return ((TextView) preview(position).findViewById(R.id.tv_adapter_txt)).getText().toString();
    }

    private boolean previewsShown() {
        // Both conditions are needed: the preview container is visible and the centre content is
        // gone.
        return main.findViewById(R.id.ll_main_window).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.ll_main_center).getVisibility() == View.GONE;
    }

    private String count() {
        return ((TextView) main.findViewById(R.id.tv_main_page)).getText().toString();
    }

    @Test
    public void previewsShowEachTabAndSelectOrCloseIt() {
        main = launch();
        page("a.html");
        click(R.id.ib_main_page);
        assertEquals(true, previewsShown());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.card_viewPager)).getAdapter().getCount());
        assertEquals("a.html", previewTitle(0));

        click(R.id.ll_main_new_tab);
        assertFalse(previewsShown());
        assertEquals("2", count());
        page("b.html");
        click(R.id.ib_main_page);
        assertEquals("b.html", previewTitle(1));

        preview(0).findViewById(R.id.iv_adapter_window).performClick();
        idle(10);
        assertFalse(previewsShown());
        assertEquals("a.html", ((TextView) main.findViewById(R.id.tv_man_url)).getText().toString());
        assertFalse(MainActivity.tabs.get(0).isHidden());
        // Selecting preview 0 only hides tab 1; the tab stays in the list.
        assertEquals(true, MainActivity.tabs.get(1).isHidden());

        click(R.id.ib_main_page);
        preview(1).findViewById(R.id.ib_adapter_info).performClick();
        idle(600);
        assertEquals(1, MainActivity.tabs.size());
        assertEquals("1", count());
        assertEquals("a.html", previewTitle(0));

        click(R.id.ll_main_new_tab);
        click(R.id.ib_main_page);
        // Closing all tabs still leaves one, and the counter reads "1".
        click(R.id.ll_main_delete_all);
        assertEquals(1, MainActivity.tabs.size());
        assertEquals("1", count());
        assertFalse(previewsShown());
        assertEquals(View.VISIBLE, MainActivity.tabs.get(0).mainContainer.getVisibility());
    }

    /** Closes the preview of a tab, then uses the bar and the menu on the tab shown. */
    private void closePreviewAndUseTheMenu(int position, BrowserFragment staying) {
        // Closes the card at position, goes back to the page, and checks that staying is first in
        // the list, visible and able to open the menu popup.
        click(R.id.ib_main_page);
        preview(position).findViewById(R.id.ib_adapter_info).performClick();
        idle(600);
        click(R.id.ll_main_back);
        assertSame(staying, MainActivity.tabs.get(0));
        assertFalse(staying.isHidden());
        click(R.id.ib_main_menu);
        assertEquals(true, shadowOf(app).getLatestPopupWindow().isShowing());
        shadowOf(app).getLatestPopupWindow().dismiss();
    }

    @Test
    public void closingATabKeepsTheCurrentOneOrShowsANeighbour() {
        main = launch();
        BrowserFragment first = MainActivity.tabs.get(0);
        click(R.id.ib_main_page);
        click(R.id.ll_main_new_tab);
        // With tabs [first, new], closing position 1, the current tab, leaves first.
        closePreviewAndUseTheMenu(1, first);

        click(R.id.ib_main_page);
        click(R.id.ll_main_new_tab);
        BrowserFragment second = MainActivity.tabs.get(1);
        click(R.id.ib_main_page);
        preview(0).findViewById(R.id.iv_adapter_window).performClick();
        idle(10);
        // Tabs are [first, second] with first selected; closing the current tab 0 must show its
        // neighbour second.
        closePreviewAndUseTheMenu(0, second);

        // an earlier tab closed: the current one stays
        click(R.id.ib_main_page);
        click(R.id.ll_main_new_tab);
        // The argument is evaluated before the close, so it is the newest, current tab; closing
        // the earlier tab 0 then moves it to index 0.
        closePreviewAndUseTheMenu(0, MainActivity.tabs.get(1));
    }

    @Test
    public void aFourthTabIsRefusedWithAToast() {
        main = launch();
        // Two new tabs make three, so the next request must be refused and the previews stay open.
        for (int i = 0; i < 2; i++) {
            click(R.id.ib_main_page);
            click(R.id.ll_main_new_tab);
        }
        assertEquals("3", count());
        click(R.id.ib_main_page);
        click(R.id.ll_main_new_tab);
        assertEquals(3, MainActivity.tabs.size());
        assertEquals("窗口数已上限!", ShadowToast.getTextOfLatestToast());
        assertEquals(true, previewsShown());
    }

    @Test
    public void closingTheLastTabOpensAFreshOne() {
        main = launch();
        BrowserFragment old = MainActivity.tabs.get(0);
        page("a.html");
        click(R.id.ib_main_page);
        preview(0).findViewById(R.id.ib_adapter_info).performClick();
        idle(600);
        assertEquals(1, MainActivity.tabs.size());
        BrowserFragment fresh = MainActivity.tabs.get(0);
        // Closing the only tab creates a new fragment instance instead of reusing the old one.
        assertNotSame(old, fresh);
        assertFalse(previewsShown());
        assertEquals("1", count());
        idle(10);
        // After idle, the new fragment is attached under its own tag and its main container is
        // visible.
        assertSame(fresh, main.getSupportFragmentManager().findFragmentByTag(fresh.getTag()));
        assertEquals(View.VISIBLE, fresh.mainContainer.getVisibility());
    }
}
