/*
 * Drives the privacy screen, reached from the main menu through settings, and checks its six
 * toggles. Each toggle starts on, and tapping its row turns it off only after a warning popup is
 * confirmed; cancelling or dismissing the popup puts it back on. A confirmed value is stored in
 * the preferences, and the location value also reaches the first tab's web settings. Turning a
 * toggle back on shows no popup.
 */
package com.security.browser.xinj;

import android.widget.PopupWindow;
import android.widget.Switch;

import com.security.browser.xinj.activity.*;
import com.security.browser.xinj.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboWebSettings;

import static com.security.browser.xinj.HistoryTest.*;
import static org.junit.Assert.*;


public class PrivacyTest extends AppTest {

    /**
     * LABELS, KEYS and SWITCHES are parallel arrays: index i gives the row text, preference key
     * and switch id of one toggle. The order matters, because the second test expects confirming
     * toggle i to leave every later key still on.
     */
    private static final String[] LABELS = {"记住密码", "保存表单", "接受Cookie", "启用位置信息", "显示安全警告", "安全网址检测"};
    private static final String[] KEYS = {"switch_password", "switch_from", "switch_cookies", "switch_location",
            "switch_security", "switch_detection"};
    private static final int[] SWITCHES = {R.id.switch_password, R.id.switch_from, R.id.switch_cookies,
            R.id.switch_location, R.id.sewitch_security, R.id.switch_detection};

    @Test
    public void locationOffAfterConfirmReachesTabsAndIsShownOnReopen() {
        MainActivity main = launch();
        SettingActivity settings = open(main, menu(main, R.id.ll_pop_menu_setting), SettingActivity.class);
        PrivacyActivity privacy = open(settings, row(settings, "隐私"), PrivacyActivity.class);
        for (int id : SWITCHES) {
            assertTrue(((Switch) privacy.findViewById(id)).isChecked());
        }
        row(privacy, "启用位置信息").performClick();
        assertEquals("慎重!关闭启用位置信息功能会影响使用!", text(popup(R.id.tv_clean_title)));
        popup(R.id.btn_clean_determine).performClick();
        // The default of true means this only passes if false was actually stored.
        assertFalse((Boolean) PrefsUtil.getPref(app, "switch_location", true));
        assertFalse(geolocation());
        row(privacy, "接受Cookie").performClick();
        // Leaving the cookie warning through its dismiss view must keep the switch on and leave
        // the location setting alone.
        popup(R.id.rl_pop_searchengine_dismiss).performClick();
        assertTrue(((Switch) privacy.findViewById(R.id.switch_cookies)).isChecked());
        assertFalse(geolocation());

        // A fresh screen reads the stored values, so location shows off while the others stay on.
        PrivacyActivity again = open(settings, row(settings, "隐私"), PrivacyActivity.class);
        Switch location = (Switch) again.findViewById(R.id.switch_location);
        assertFalse(location.isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_password)).isChecked());
        // Turning a switch back on opens no warning, so the latest popup window must still be the
        // one from before the click.
        PopupWindow last = popupWindow();
        row(again, "启用位置信息").performClick();
        assertTrue(location.isChecked());
        assertSame(last, popupWindow());
        // The default here is false, so only a stored true passes.
        assertTrue((Boolean) PrefsUtil.getPref(app, "switch_location", false));
        assertTrue(geolocation());
        up(again);
        assertTrue(again.isFinishing());
    }

    private static boolean geolocation() {
        return ((RoboWebSettings) MainActivity.tabs.get(0).webView.getSettings()).getGeolocationEnabled();
    }

    @Test
    public void eachSwitchComesBackOnCancelAndStoresOffOnConfirm() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        for (int i = 0; i < KEYS.length; i++) {
            Switch one = (Switch) privacy.findViewById(SWITCHES[i]);
            row(privacy, LABELS[i]).performClick();
            assertTrue(text(popup(R.id.tv_clean_title)).startsWith("慎重!关闭"));
            assertFalse(one.isChecked());
            popup(R.id.btn_clean_cancel).performClick();
            assertTrue(one.isChecked());
            assertTrue((Boolean) PrefsUtil.getPref(app, KEYS[i], true));
            row(privacy, LABELS[i]).performClick();
            popupWindow().dismiss(); // what back does
            assertTrue(one.isChecked());

            row(privacy, LABELS[i]).performClick();
            popup(R.id.btn_clean_determine).performClick();
            assertFalse(one.isChecked());
            for (int k = 0; k < KEYS.length; k++) {
                // After confirming toggle i, keys 0..i read false and later keys still read the
                // default true. For example, i = 2 expects false, false, false, true, true, true.
                // KEYS[i] is the failure message naming the toggle under test.
                assertEquals(KEYS[i], k > i, PrefsUtil.getPref(app, KEYS[k], true));
            }
        }
    }
}
