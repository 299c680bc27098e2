/*
 * Checks the clean-data screen: each row opens a confirm popup, cancel leaves the data in place,
 * and confirm deletes it. The helpers open, menu, row, popup, popupWindow, text and page are
 * imported statically from HistoryTest. The first test reaches the screen through the main menu
 * and the settings; the second builds CleanActivity directly and loops over the remaining rows.
 */
package com.security.browser.xinj;

import android.support.v4.view.ViewPager;

import com.security.browser.xinj.activity.*;
import com.security.browser.xinj.database.HistoryUrlManager;
import com.security.browser.xinj.model.HistoryUrlEntry;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.security.browser.xinj.HistoryTest.*;
import static org.junit.Assert.*;


public class CleanTest extends AppTest {

    @Test
    public void settingsCleanRowEmptiesHistoryAfterConfirmOnly() {
        MainActivity main = launch();
        HistoryUrlManager urls = new HistoryUrlManager(app);
        urls.add(new HistoryUrlEntry("http://c.test/", "C"));
        urls.add(new HistoryUrlEntry("http://d.test/", "D"));
        SettingActivity settings = open(main, menu(main, R.id.ll_pop_menu_setting), SettingActivity.class);
        CleanActivity clean = open(settings, row(settings, "清理数据"), CleanActivity.class);

        clean.findViewById(R.id.ll_clean_history).performClick();
        assertEquals("要清除浏览器所有的历史纪录吗?", text(popup(R.id.tv_clean_title)));
        popup(R.id.btn_clean_cancel).performClick();
        assertFalse(popupWindow().isShowing());
        // Gives any work started by the cancel time to run, so the count of 2 shows that nothing
        // was deleted.
        idle(500);
        assertEquals(2, urls.getAll().size());

        clean.findViewById(R.id.ll_clean_history).performClick();
        popup(R.id.btn_clean_determine).performClick();
        assertFalse(popupWindow().isShowing());
        // The deletion is awaited by polling rather than assumed done within the click. The extra
        // idle lets the success message appear before the screen text is read.
        waitFor(() -> urls.getAll().isEmpty());
        idle(500);
        assertTrue(text(clean.getWindow().getDecorView()).contains("删除成功"));

        HistoryActivity history = open(main, menu(main, R.id.ll_pop_menu_bookmarks), HistoryActivity.class);
        ViewPager pager = (ViewPager) history.findViewById(R.id.vp_history_two);
        // Both history pages must show their empty-state text once the history has been cleared.
        assertEquals("书签为空", text(page(pager, 0)));
        assertEquals("历史记录为空", text(page(pager, 1)));
    }

    @Test
    public void otherRowsNameWhatGoesAndDeleteTheWebViewDatabasesAndAllAlsoTheHistory() {
        CleanActivity clean = Robolectric.buildActivity(CleanActivity.class).setup().get();
        HistoryUrlManager urls = new HistoryUrlManager(app);
        urls.add(new HistoryUrlEntry("http://c.test/", "C"));
        int[] rows = {R.id.ll_clean_cache, R.id.ll_clean_password, R.id.ll_clean_from, R.id.ll_clean_cookie, R.id.btn_clean_all};
        String[] titles = {"清除储存在本地中的内容和数据库吗?", "要删除所有保存的密码吗?", "要删除所有保存的表单数据吗?",
                "要删除 Cookie 吗?", "要删除以上所有保存多数据吗?"};
        for (int i = 0; i < rows.length; i++) {
            // Both webview databases are recreated before every row, so each confirm must delete
            // them again. Only the clean-all row also empties the history; the others leave its
            // single entry.
            app.openOrCreateDatabase("webview.db", 0, null).close();
            app.openOrCreateDatabase("webviewCache.db", 0, null).close();
            clean.findViewById(rows[i]).performClick();
            assertEquals(titles[i], text(popup(R.id.tv_clean_title)));
            popup(R.id.btn_clean_determine).performClick();
            assertFalse(titles[i], app.getDatabasePath("webview.db").exists());
            assertFalse(app.getDatabasePath("webviewCache.db").exists());
            assertEquals(titles[i], rows[i] == R.id.btn_clean_all ? 0 : 1, urls.getAll().size());
        }
    }
}
