/*
 * Drives the address-entry screen end to end under Robolectric. A tap on the main screen's title
 * bar or home search box asks for InputActivity for a result, and the test builds that activity
 * from the recorded intent and types into its field. It then hands the finished activity's result
 * back, so the first tab's web view records the URL it loads. The helpers share the main, started
 * and input fields, so open must run before any helper that reads the field, list or result, and
 * later opens in one test reuse the same MainActivity. The suggestion tests wait on asynchronous
 * replies, and one points the JVM's HTTP proxy at a local server that sends a broken reply.
 */
package com.security.browser.xinj;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.browser.xinj.activity.InputActivity;
import com.security.browser.xinj.activity.MainActivity;
import com.security.browser.xinj.activity.SettingActivity;
import com.security.browser.xinj.adapter.HistoryKeywordAdapter;
import com.security.browser.xinj.adapter.WordSuggestionAdapter;
import com.security.browser.xinj.constant.ApiConfig;
import com.security.browser.xinj.database.HistoryManager;
import com.security.browser.xinj.databinding.ItemHistoryKeywordBinding;
import com.security.browser.xinj.model.HistoryEntry;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InputTest extends AppTest {

    /**
     * Kept across open calls, so later opens tap the same main screen and every result reaches the
     * same first tab.
     */
    private MainActivity main;
    /**
     * The start request captured by open; result passes its intent back so the shadow can pair the
     * reply with that request.
     */
    private ShadowActivity.IntentForResult started;
    private InputActivity input;

    /**
     * Sets the JVM-wide http.proxyHost and http.proxyPort properties, which java.net connections
     * made afterwards read, and they stay set until changed.
     */
    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Taps the title bar (or the home search box) and opens the InputActivity it asks for. */
    private void open(boolean titleBar) {
        // Only the first open in a test launches. Later opens reuse the activity, so the tab keeps
        // earlier loads and titles.
        if (main == null) {
            main = launch();
        }
        View tap = titleBar ? main.findViewById(R.id.fl_main_title)
                : MainActivity.tabs.get(0).getView().findViewById(R.id.RelativeLayout_input_search);
        assertTrue(tap.performClick());
        // Robolectric records the start request instead of running it, so the next line builds
        // InputActivity from the recorded intent and setup takes it through create, start and
        // resume.
        started = shadowOf(main).getNextStartedActivityForResult();
        input = Robolectric.buildActivity(InputActivity.class, started.intent).setup().get();
    }

    private EditText field() {
        return (EditText) input.findViewById(R.id.et_input_url);
    }

    private TextView button() {
        return (TextView) input.findViewById(R.id.btn_input_search);
    }

    private RecyclerView list() {
        return (RecyclerView) input.findViewById(R.id.rv_main_history);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // idle(50) runs before the lookup. A null here ends the test with a NullPointerException.
        idle(50);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the finished InputActivity's result back to MainActivity; returns what the tab loads. */
    private String result() {
        assertTrue(input.isFinishing());
        // Giving back the recorded start intent lets the shadow deliver the code and data to the
        // matching onActivityResult call.
        shadowOf(main).receiveResult(started.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        return shadowOf(MainActivity.tabs.get(0).webView).getLastLoadedUrl();
    }

    private String type(String text) {
        // Setting the text fires the field's watchers, which relabel the button, so the label is
        // read right after.
        field().setText(text);
        return button().getText().toString();
    }

    /** The suggestion rows once the reply to the typed text has arrived. */
    private String words() {
        String typed = field().getText().toString();
        // The condition also checks the first word against the typed text, so a reply still
        // standing for earlier text does not end the wait.
        waitFor(() -> list().getAdapter() instanceof WordSuggestionAdapter
                && ((WordSuggestionAdapter) list().getAdapter()).words[0].startsWith(typed));
        return Arrays.toString(((WordSuggestionAdapter) list().getAdapter()).words);
    }

    /** Taps the engine logo and the popup's row. */
    private View pick(int row) {
        input.findViewById(R.id.im_top_picture).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // Passing 0 only opens the popup and returns its content view, without tapping a row.
        if (row != 0) {
            menu.findViewById(row).performClick();
        }
        return menu;
    }

    private int logo() {
        // getCreatedFromResId gives the resource the drawable was loaded from, so callers compare
        // it with R.mipmap ids.
        return shadowOf(((ImageView) input.findViewById(R.id.im_top_picture)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void typedAddressLoadsAndTwoWordsSearchOnceSaved() {
        open(false);
        assertEquals("", field().getText().toString());
        assertEquals("前往", type("example.com"));
        button().performClick();
        assertEquals("http://example.com", result());

        // The loaded page reports a title, and the next title-bar open then finds the current
        // address already in the field.
        shadowOf(MainActivity.tabs.get(0).webView).getWebChromeClient()
                .onReceivedTitle(MainActivity.tabs.get(0).webView, "Example");
        open(true);
        assertEquals("http://example.com", field().getText().toString());
        // Two words fail the regex, so the button reads 搜索. The search URL encodes the space as +.
        assertEquals("搜索", type("weather today"));
        button().performClick();
        assertEquals("https://www.baidu.com/s?wd=weather+today", result());

        open(true);
        type("weather today");
        // The keyboard's search action submits like the button. History then holds a single row,
        // although the same words were submitted twice and example.com once.
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("https://www.baidu.com/s?wd=weather+today", result());
        List<HistoryEntry> saved = new HistoryManager(app).getAll();
        assertEquals(1, saved.size());
        assertEquals("weather today", saved.get(0).getName());
    }

    @Test
    public void emptyFieldCancelsAndClearButtonEmptiesIt() {
        open(true);
        type("https://example.com/a");
        assertEquals(View.VISIBLE, input.findViewById(R.id.iv_input_delete).getVisibility());
        input.findViewById(R.id.fl_input_delete).performClick();
        assertEquals("", field().getText().toString());
        // Cleared text turns the button into 取消. Tapping it finishes with result code 0, which is
        // Activity.RESULT_CANCELED.
        assertEquals("取消", button().getText().toString());
        button().performClick();
        assertTrue(input.isFinishing());
        assertEquals(0, shadowOf(input).getResultCode());

        open(true);
        // Whitespace-only input acts like an empty field, and the screen returns no result intent.
        type("   ");
        button().performClick();
        assertNull(shadowOf(input).getResultIntent());

        open(true);
        // An address that already has a scheme loads exactly as typed and is never added to the
        // keyword history.
        type("https://example.com/a");
        button().performClick();
        assertEquals("https://example.com/a", result());
        assertTrue(new HistoryManager(app).getAll().isEmpty());
    }

    @Test
    public void urlRegexSplitsAddressesFromSearches() {
        // Matching cases cover a bare host, a scheme with path and query, ftp, an IPv4 address
        // with port, and a multi-level host with a hyphen.
        for (String address : new String[]{"example.com", "https://example.com/a?b=c", "ftp://files.example.org",
                "192.168.1.1:8080/x", "m.sub-domain.co.uk/path"}) {
            assertTrue(address, address.matches(ApiConfig.URL_REGEX));
        }
        // Non-matching cases cover two words, a single-label host, a space in the path, a scheme
        // with no host and a non-ASCII host.
        for (String words : new String[]{"weather today", "localhost", "example.com/a b", "http://", "天气.中国"}) {
            assertFalse(words, words.matches(ApiConfig.URL_REGEX));
        }
    }

    @Test
    public void suggestionsOfBothFormsBecomeRowsAndATapSubmits() {
        open(false);
        type("rain");
        assertEquals("[rain, rainfall, rainbow, raincoat, rainforest]", words());
        // After picking this engine, the next reply comes in the other suggestion form, and it
        // must still become plain rows.
        pick(R.id.ll_searchengine_shenma);
        type("天气");
        assertEquals("[天气预报, 天气预报15天, 天气预报一周]", words());
        // Row 1 is the second suggestion, so the expected address carries that word as
        // percent-encoded UTF-8 in wd.
        row(1).findViewById(R.id.ll_lenov_click).performClick();
        assertEquals("https://www.baidu.com/s?wd=%E5%A4%A9%E6%B0%94%E9%A2%84%E6%8A%A515%E5%A4%A9", result());
    }

    @Test
    public void emptySuggestionListsOfBothFormsFallBackToHistory() {
        // The list shows entries plus one extra row, so this single entry gives the count of 2
        // asserted below.
        new HistoryManager(app).add(new HistoryEntry("old"));
        open(false);
        for (int engine : new int[]{R.id.ll_searchengine_so, R.id.ll_searchengine_shenma}) {
            pick(engine);
            // The list already shows a HistoryKeywordAdapter before typing. Capturing it makes the
            // wait end only when the empty reply swaps in a new one.
            RecyclerView.Adapter before = list().getAdapter();
            type("xyz");
            waitFor(() -> list().getAdapter() != before);
            assertTrue(list().getAdapter() instanceof HistoryKeywordAdapter);
            assertEquals(2, list().getAdapter().getItemCount());
        }
    }

    @Test
    public void malformedReplyLeavesTheList() throws Exception {
        AtomicInteger served = new AtomicInteger();
        // Port 0 lets the system choose a free port, which proxy reads back from getAddress.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", ex -> {
            // The body stops before its closing brackets, so the reply cannot be parsed.
            byte[] body = "cb({q:\"x\",s:[\"x1\"".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            served.incrementAndGet();
        });
        bad.start();
        try {
            open(false);
            // bing: no other test asks its host, so no pooled connection to the stand-in is reused
            pick(R.id.ll_searchengine_biying);
            RecyclerView.Adapter before = list().getAdapter();
            // Set just before typing, so the request for hail is the one the local server answers.
            proxy(bad.getAddress().getPort());
            type("hail");
            waitFor(() -> served.get() == 1);
            // After the reply is served, a further 500 ms passes, so a late adapter swap would
            // show before assertSame checks that the list kept its adapter.
            long end = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > end);
            assertSame(before, list().getAdapter());
        } finally {
            // stop(0) closes the server without waiting for open exchanges, and startServer runs
            // even when an assertion failed.
            bad.stop(0);
            startServer();
        }
    }

    @Test
    public void historyRowsSubmitRemoveAndClear() {
        HistoryManager store = new HistoryManager(app);
        for (String w : new String[]{"a1", "b2", "c3"}) {
            store.add(new HistoryEntry(w));
        }
        open(false);
        // Three entries give 4 rows. Position 0 is the clear-all row and entries follow newest
        // first: c3, b2, a1.
        assertEquals(4, list().getAdapter().getItemCount());
        // Row 2 is b2, and removing it from the list also deletes it from the store, leaving [c3,
        // a1].
        row(2).findViewById(R.id.rl_history_remove).performClick();
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("[c3, a1]", names(store.getAll()));
        row(0).findViewById(R.id.rl_tiem_all).performClick();
        assertEquals(0, list().getAdapter().getItemCount());
        assertTrue(store.getAll().isEmpty());

        store.add(new HistoryEntry("d4"));
        open(false);
        ((ItemHistoryKeywordBinding) DataBindingUtil.getBinding(row(1))).nameText.performClick();
        assertEquals("https://www.baidu.com/s?wd=d4", result());
    }

    private static String names(List<HistoryEntry> entries) {
        List<String> names = new ArrayList<>();
        for (HistoryEntry e : entries) {
            names.add(e.getName());
        }
        return names.toString();
    }

    @Test
    public void enginePopupHighlightsAndPickChangesSearch() {
        open(false);
        // The dismiss row closes the popup and leaves the engine as it was.
        pick(R.id.rl_pop_searchengine_dismiss);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        View menu = pick(0);
        // With nothing chosen yet, the popup marks the default engine's icon and hides the others.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_searchengine_baidu_icon).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.iv_searchengine_sougou_icon).getVisibility());
        menu.findViewById(R.id.ll_searchengine_sougou).performClick();
        // Picking a row swaps the top logo and the URL that later searches are built from.
        assertEquals(R.mipmap.ic_sougou_logo, logo());
        type("cats dogs");
        button().performClick();
        assertEquals("https://www.sogou.com/web?query=cats+dogs", result());
    }

    @Test
    public void settingsEngineIsWhatANewInputStartsWith() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((View) settings.findViewById(R.id.tv_engine).getParent()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_sougou).performClick();
        open(true);
        assertEquals(R.mipmap.ic_sougou_logo, logo());
        assertEquals(View.VISIBLE, pick(0).findViewById(R.id.iv_searchengine_sougou_icon).getVisibility());
    }
}
