/*
 * Checks the settings screen. In the search-engine and user-agent dialogs, a row tap stores an
 * index under engine_name or ua_name, updates the row's hint, moves the visible mark and feeds
 * later screens and tabs. Other rows start the update, feedback, clean and privacy screens. The
 * first test follows one choice from the main menu into a new tab and a search from InputActivity.
 * The second walks every engine and agent with freshly built activities, so what it checks comes
 * from the stored preferences, not from the instance that was clicked.
 */
package com.security.browser.xinj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.*;

import com.security.browser.xinj.activity.*;
import com.security.browser.xinj.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import apiserver.ApiServer;

import static com.security.browser.xinj.HistoryTest.*;
import static com.security.browser.xinj.activity.SettingActivity.USER_AGENTS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


public class SettingsTest extends AppTest {

    @Test
    public void settingsPickEngineAndUserAgentForNewScreensAndTabsAndOpenTheirScreens() {
        MainActivity main = launch();
        SettingActivity settings = open(main, menu(main, R.id.ll_pop_menu_setting), SettingActivity.class);
        // Before any choice the Baidu mark is visible, so that engine is the default.
        Window engines = dialog(row(settings, "搜索引擎"));
        assertEquals(View.VISIBLE, engines.findViewById(R.id.iv_searchengine_baidu_icon).getVisibility());
        engines.findViewById(R.id.ll_sougou).performClick();
        assertEquals("搜狗", hint(settings, R.id.tv_engine));
        assertEquals(View.VISIBLE, dialog(row(settings, "搜索引擎")).findViewById(R.id.iv_searchengine_sougou_icon).getVisibility());
        dialog(row(settings, "浏览器标识")).findViewById(R.id.ll_ua_shenma).performClick();
        assertEquals("iPhone", hint(settings, R.id.tv_ua));
        // The chosen agent is applied at once to the tab that is already open.
        assertEquals(USER_AGENTS[2], MainActivity.tabs.get(0).webView.getSettings().getUserAgentString());

        Class<?>[] screens = {UpdateActivity.class, FeedbackActivity.class, CleanActivity.class, PrivacyActivity.class};
        String[] labels = {"软件版本", "意见反馈", "清理数据", "隐私"};
        for (int i = 0; i < screens.length; i++) {
            row(settings, labels[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        up(settings);
        assertTrue(settings.isFinishing());

        main.findViewById(R.id.ib_main_page).performClick();
        main.findViewById(R.id.ll_main_new_tab).performClick();
        idle(100);
        // A tab opened afterwards also picks up the stored agent.
        assertEquals(USER_AGENTS[2], MainActivity.tabs.get(1).webView.getSettings().getUserAgentString());
        InputActivity input = open(main, main.findViewById(R.id.fl_main_title), InputActivity.class);
        assertEquals(R.mipmap.ic_sougou_logo, logo(input));
        ((EditText) input.findViewById(R.id.et_input_url)).setText("abc");
        input.findViewById(R.id.btn_input_search).performClick();
        // The input screen's result is handed to main by hand here; main only runs the search once
        // it receives that result.
        shadowOf(main).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        // The words "abc" are appended to the sogou.com search prefix and loaded in the second
        // tab, which is the current one.
        assertEquals("https://www.sogou.com/web?query=abc", shadowOf(MainActivity.tabs.get(1).webView).getLastLoadedUrl());
    }

    @Test
    public void eachEngineAndUserAgentRowIsStoredShownHighlightedAndUsed() {
        launch();
        // rows[n] is the row whose tap is expected to store n. The marks, hints and logos arrays
        // are indexed by that stored value, so rows[0] (ll_so) must store 0 and show hints[0] and
        // marks[0].
        int[] rows = {R.id.ll_so, R.id.ll_baidu, R.id.ll_sougou, R.id.ll_shenma, R.id.ll_biying};
        int[] marks = {R.id.iv_searchengine_baidu_icon, R.id.iv_searchengine_so_icon, R.id.iv_searchengine_sougou_icon,
                R.id.iv_searchengine_shenma_icon, R.id.iv_searchengine_biying_icon};
        String[] hints = {"百度", "360", "搜狗", "神马", "必应"};
        int[] logos = {R.mipmap.ic_baidu_logo, R.mipmap.ic_so_logo, R.mipmap.ic_sougou_logo, R.mipmap.ic_shenma_logo, R.mipmap.ic_biying_logo};
        // Each pass builds new SettingActivity and InputActivity instances, so only the stored
        // index links the tap to what is checked.
        for (int n = 0; n < rows.length; n++) {
            dialog(row(settings(), "搜索引擎")).findViewById(rows[n]).performClick();
            assertEquals(n, PrefsUtil.getPref(app, "engine_name", -1));
            SettingActivity again = settings();
            assertEquals(hints[n], hint(again, R.id.tv_engine));
            Window engines = dialog(row(again, "搜索引擎"));
            for (int mark : marks) {
                assertEquals(mark == marks[n] ? View.VISIBLE : View.INVISIBLE, engines.findViewById(mark).getVisibility());
            }
            assertEquals(logos[n], logo(input()));
        }
        // An index outside 0..4 leaves the engine hint null, while the input screen still shows
        // the Baidu logo.
        PrefsUtil.putPref(app, "engine_name", 9);
        assertNull(hint(settings(), R.id.tv_engine));
        assertEquals(R.mipmap.ic_baidu_logo, logo(input()));

        int[] uaRows = {R.id.ll_ua_baidu, R.id.ll_ua_sougou, R.id.ll_ua_shenma, R.id.ll_ua_biying};
        int[] uaMarks = {R.id.iv_ua_baidu_icon, R.id.iv_ua_sougou_icon, R.id.iv_ua_shenma_icon, R.id.iv_ua_biying_icon};
        String[] uaHints = {"默认", "桌面版", "iPhone", "iPad"};
        // Runs from 3 down to 0, so the first tap moves away from index 0 and the last one returns
        // to it.
        for (int n = 3; n >= 0; n--) {
            dialog(row(settings(), "浏览器标识")).findViewById(uaRows[n]).performClick();
            assertEquals(n, PrefsUtil.getPref(app, "ua_name", -1));
            // The open tab's agent changes at once on every tap, not only for new tabs.
            assertEquals(USER_AGENTS[n], MainActivity.tabs.get(0).webView.getSettings().getUserAgentString());
            SettingActivity again = settings();
            assertEquals(uaHints[n], hint(again, R.id.tv_ua));
            Window agents = dialog(row(again, "浏览器标识"));
            for (int mark : uaMarks) {
                assertEquals(mark == uaMarks[n] ? View.VISIBLE : View.INVISIBLE, agents.findViewById(mark).getVisibility());
            }
        }
    }

    private static SettingActivity settings() {
        // Builds a fully set-up activity, whose views reflect what is currently stored.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static InputActivity input() {
        return Robolectric.buildActivity(InputActivity.class, new Intent().putExtra("url_txt", "")).setup().get();
    }

    private static Window dialog(View row) {
        // Clicks the row and returns the window of the most recent dialog, which that click is
        // expected to have opened.
        row.performClick();
        return ShadowDialog.getLatestDialog().getWindow();
    }

    private static String hint(Activity activity, int id) {
        CharSequence hint = ((TextView) activity.findViewById(id)).getHint();
        // Returns null when the TextView has no hint; the engine_name = 9 case relies on this.
        return hint == null ? null : hint.toString();
    }

    private static int logo(InputActivity input) {
        // Identifies the logo by the resource id its drawable was created from, as recorded by
        // Robolectric's drawable shadow.
        return shadowOf(((ImageView) input.findViewById(R.id.im_top_picture)).getDrawable()).getCreatedFromResId();
    }
}
