/*
 * Tests the bookmark and history screen reached from the main menu and the three stores behind it,
 * and supplies static helpers that other screen tests share. The stores are filled directly, the
 * screen is opened through the menu popup and Robolectric's record of started intents, and rows
 * are read back as "|"-joined text, with pages ordered by their left edge. Row deletion, page
 * changes by swipe or button, and opening a bookmark back in MainActivity are checked against both
 * the screen and the stores.
 */
package com.security.browser.xinj;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.security.browser.xinj.activity.*;
import com.security.browser.xinj.database.*;
import com.security.browser.xinj.model.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


public class HistoryTest extends AppTest {

    @Test
    public void menuOpensBookmarksAndHistoryWhoseRowsMoveOpenAndDelete() throws Exception {
        MainActivity main = launch();
        BookMarkManager marks = new BookMarkManager(app);
        marks.add(new BookMarkEntry("http://a.test/", "A"));
        marks.add(new BookMarkEntry("http://b.test/", "B"));
        HistoryUrlManager urls = new HistoryUrlManager(app);
        urls.add(new HistoryUrlEntry("http://c.test/", "C"));
        urls.add(new HistoryUrlEntry("http://d.test/", "D"));

        HistoryActivity screen = open(main, menu(main, R.id.ll_pop_menu_bookmarks), HistoryActivity.class);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_history_two);
        View marksButton = screen.findViewById(R.id.btn_history_bookmarks);
        View recordButton = screen.findViewById(R.id.btn_history_record);
        // Bookmarks list newest first, so B comes before A; history rows show the name and then
        // the URL.
        assertEquals("B|A", text(page(pager, 0)));
        assertEquals("D|http://d.test/|C|http://c.test/", text(page(pager, 1)));

        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        // The tab buttons mark the current page by background: the press shape on the current one
        // and the default shape on the other.
        assertEquals(R.drawable.btn_history_press_shape, background(recordButton));
        assertEquals(R.drawable.btn_history_default_shape, background(marksButton));
        marksButton.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.btn_history_press_shape, background(marksButton));
        recordButton.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.btn_history_default_shape, background(marksButton));

        // Each pass deletes the first history row: after the first pass only C is left, and after
        // the second only the empty-list message; idle lets the delete and its confirmation run.
        for (String left : new String[] {"C|http://c.test/", "历史记录为空"}) {
            ((ViewGroup) page(pager, 1)).getChildAt(0).findViewById(R.id.fl_history_record_delete).performClick();
            idle(100);
            assertEquals(left, text(page(pager, 1)));
            assertTrue(text(screen.getWindow().getDecorView()).contains("删除成功"));
        }
        assertTrue(urls.getAll().isEmpty());

        ((ViewGroup) page(pager, 0)).getChildAt(0).performClick();
        // Clicking the first bookmark (B) finishes the screen and asks for MainActivity; the
        // intent is delivered by hand because a started activity is only recorded.
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, next);
        // The first tab then loads the bookmark's URL and shows its web container.
        assertEquals("http://b.test/", shadowOf(MainActivity.tabs.get(0).webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, MainActivity.tabs.get(0).webContainer.getVisibility());

        HistoryActivity again = open(main, menu(main, R.id.ll_pop_menu_bookmarks), HistoryActivity.class);
        pager = (ViewPager) again.findViewById(R.id.vp_history_two);
        ((ViewGroup) page(pager, 0)).getChildAt(0).findViewById(R.id.fl_history_books_delete).performClick();
        // Deleting the top bookmark (B) leaves only A, both on screen and in the store.
        idle(100);
        assertEquals("A", text(page(pager, 0)));
        assertEquals("A", marks.getAll().get(0).getName());
        assertEquals(1, marks.getAll().size());
        up(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void storesKeepNamesUniqueListNewestFirstAndFindByName() throws Exception {
        HistoryUrlManager urls = new HistoryUrlManager(app);
        urls.add(new HistoryUrlEntry("http://x.test/1", "X"));
        urls.add(new HistoryUrlEntry("http://y.test/", "Y"));
        urls.add(new HistoryUrlEntry("http://x.test/2", "X"));
        // Adding X again neither adds a row nor updates it: the first X with URL /1 is kept and
        // stays behind the newer Y.
        assertEquals(2, urls.getAll().size());
        assertEquals("Y", urls.getAll().get(0).getName());
        assertEquals("http://x.test/1", urls.getAll().get(1).getUrl());

        HistoryManager words = new HistoryManager(app);
        for (String word : new String[] {"a", "b", "a"}) {
            words.add(new HistoryEntry(word));
        }
        // The repeated word a does not move ahead, so b stays the newest of the two entries.
        assertEquals(2, words.getAll().size());
        assertEquals("b", words.getAll().get(0).getName());

        BookMarkManager marks = new BookMarkManager(app);
        // findByName gives null for an absent name, including on an empty store.
        assertNull(marks.findByName("A"));
        marks.add(new BookMarkEntry("http://a.test/", "A"));
        marks.add(new BookMarkEntry("http://b.test/", "B"));
        assertEquals("B", marks.getAll().get(0).getName());
        assertEquals("http://a.test/", marks.findByName("A").getUrl());
        assertNull(marks.findByName("C"));
    }

    // ---- helpers the other screens' tests share ----

    /** Opens the menu of MainActivity and returns its item (not yet clicked). */
    static View menu(MainActivity main, int item) {
        // The item is looked up in the latest popup's content view, so it is valid only while that
        // popup is the newest one.
        main.findViewById(R.id.ib_main_menu).performClick();
        return popup(item);
    }

    static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static View popup(int id) {
        return popupWindow().getContentView().findViewById(id);
    }

    /** Clicks the view and starts the screen it asks for, as the system would. */
    static <T extends Activity> T open(Activity from, View clicked, Class<T> type) {
        // The click only records the intent; it is checked against the expected class, used to
        // build and set up the screen, and idle lets the first loads settle.
        clicked.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, next).setup().get();
        idle(100);
        return started;
    }

    /** The screen's row (the parent of the label with this text). */
    static View row(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Assumes the label is a direct child of the row and that some view carries the text; with
        // no match, get(0) throws.
        return (View) found.get(0).getParent();
    }

    /** Taps the toolbar's Up button. */
    static void up(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // The Up button has no text, so it is found by content description.
        activity.getWindow().getDecorView().findViewsWithText(found, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
    }

    /** The visible texts under a view, "|"-joined. */
    static String text(View view) {
        // A TextView counts even if hidden, but a ViewGroup is entered only while visible, so
        // hidden subtrees add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String one = text(((ViewGroup) view).getChildAt(i));
                // A separator goes only between non-empty parts, so children "A", "" and "B" give
                // "A|B", not "A||B".
                all.append(all.length() > 0 && !one.isEmpty() ? "|" : "").append(one);
            }
        }
        return all.toString();
    }

    /** The page at this position: pages lie left to right in position order. */
    static View page(ViewPager pager, int position) {
        idle(100);
        // Only the first two children are sorted, so this assumes two laid-out pages; their child
        // order need not follow position, so left edges decide.
        View[] pages = {pager.getChildAt(0), pager.getChildAt(1)};
        Arrays.sort(pages, (a, b) -> a.getLeft() - b.getLeft());
        return pages[position];
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void swipeLeft(ViewPager pager) {
        // Four events sweep from 90% to 10% of the pager's width, 20 ms apart: a down, two moves
        // and an up. Idle then lets the page turn finish.
        float[] xs = {0.9f, 0.7f, 0.4f, 0.1f};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, xs[i] * pager.getWidth(), 10, 0));
        }
        idle(1000);
    }
}
