/*
 * Checks HomeNewsAdapter's row types, row texts, image loading and click callback, and
 * TimeFormat.timeAgo. Each entry's publish time is set back from now by a chosen age, so the
 * relative times shown are known in advance. A RecyclerView in a bare activity binds the entries,
 * and each child's data binding is read back to compare its texts. The adapter always adds a
 * footer row after the entries.
 */
package com.security.browser.xinj;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.security.browser.xinj.adapter.HomeNewsAdapter;
import com.security.browser.xinj.databinding.ItemHomeNew1Binding;
import com.security.browser.xinj.databinding.ItemHomeNew2Binding;
import com.security.browser.xinj.databinding.ItemHomeNew3Binder;
import com.security.browser.xinj.databinding.ItemHomeRefreshBinding;
import com.security.browser.xinj.model.HomeNewTypeEntry;
import com.security.browser.xinj.util.TimeFormat;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** HomeNewsAdapter's four row types, their texts and the click it reports. */
public class HomeNewsAdapterTest extends AppTest {

    private static final long MINUTE = 60 * 1000L;

    private static HomeNewTypeEntry entry(String type, int hasImg, String title, long ageMillis, String source) {
        HomeNewTypeEntry e = new HomeNewTypeEntry();
        e.imgsrc3gtype = type;
        e.hasImg = hasImg;
        e.title = title;
        // ptime is formatted from now minus the age; the extra 5000 ms in the ages below keeps a
        // value clear of a unit boundary while the test runs.
        e.ptime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - ageMillis));
        e.source = source;
        return e;
    }

    @Test
    public void theListShowsItsFourRowTypesAndReportsAClickedEntry() {
        String icon = ApiServer.start().baseUrl() + "files/icons/app1.png";
        HomeNewTypeEntry one = entry("1", 0, "单图新闻", 5 * MINUTE + 5000, "网易原创");
        one.imgsrc = icon;
        HomeNewTypeEntry three = entry("2", 0, "多图新闻", 3 * 60 * MINUTE + 5000, "别处");
        three.imgextra = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            three.imgextra.add(new HomeNewTypeEntry.ImgExtra());
            // Only the first extra image points at a file the server has; the others get a URL
            // that fails, so they stay without a drawable.
            three.imgextra.get(i).imgsrc = i == 0 ? icon : icon + ".none";
        }
        HomeNewTypeEntry text = entry("0", 0, "文字新闻", 2 * 24 * 60 * MINUTE + 5000, "网易原创");
        final List<HomeNewTypeEntry> clicked = new ArrayList<>();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new HomeNewsAdapter(Arrays.asList(one, three, text), LayoutInflater.from(activity),
                (view, data) -> clicked.add(data)));
        activity.setContentView(list);
        idle(100);

        assertEquals(4, list.getChildCount());
        ItemHomeNew1Binding row1 = DataBindingUtil.getBinding(list.getChildAt(0));
        // The source shown is expected to differ from the entry's own source text, and an age of 5
        // min 5 s reads as 5 minutes.
        assertEquals(Arrays.asList("单图新闻", "网易新闻", "5分钟前"), Arrays.asList(row1.titleText.getText().toString(),
                row1.sourceText.getText().toString(), row1.timeText.getText().toString()));
        ItemHomeNew2Binding row2 = DataBindingUtil.getBinding(list.getChildAt(1));
        // For a source of 别处 the multi-image row shows an empty source, and an age of 3 h 5 s
        // reads as 3 hours.
        assertEquals(Arrays.asList("", "多图新闻", "3小时前"), Arrays.asList(row2.sourceText.getText().toString(),
                row2.titleText.getText().toString(), row2.timeText.getText().toString()));
        // Images load asynchronously from the server, so the looper is pumped until the first
        // arrives; the second's URL fails, leaving it null.
        waitFor(() -> row2.icon1Image.getDrawable() != null);
        assertNull(row2.icon2Image.getDrawable());
        ItemHomeNew3Binder row3 = DataBindingUtil.getBinding(list.getChildAt(2));
        assertEquals("文字新闻 2天前", row3.titleText.getText() + " " + row3.timeText.getText());
        // The fourth child is the footer, added after the three entries.
        ItemHomeRefreshBinding footer = DataBindingUtil.getBinding(list.getChildAt(3));
        assertEquals("加载更多", footer.footText.getText().toString());

        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(three), clicked);

        // With no entries and a null listener, the adapter still shows its footer, so there is one
        // child.
        list.setAdapter(new HomeNewsAdapter(new ArrayList<>(), LayoutInflater.from(activity), null));
        idle(100);
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void viewTypesFollowTypeAndHasImgWithTheFooterLast() {
        // Traced by the expected list: "3"/0, "2"/1 and "x"/1 give type 0, "2"/0 gives 1, a null
        // type gives 2, and the footer at position 5 gives 4. The null inflater is never used,
        // because only types are asked for.
        HomeNewsAdapter adapter = new HomeNewsAdapter(Arrays.asList(entry("3", 0, "", 0, ""),
                entry("2", 1, "", 0, ""), entry("x", 1, "", 0, ""), entry("2", 0, "", 0, ""),
                entry(null, 0, "", 0, "")), null, null);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        assertEquals(Arrays.asList(0, 0, 0, 1, 2, 4), types);
    }

    @Test
    public void timeAgoRanges() {
        long now = System.currentTimeMillis();
        List<String> shown = new ArrayList<>();
        // Each age sits one second either side of a unit boundary. A future time and anything
        // under a minute read as just now; minutes, hours and days round down, so 60 min + 1 s
        // gives 1 hour and 24 h − 1 s gives 23 hours.
        for (long age : new long[]{-MINUTE, MINUTE - 1000, MINUTE + 1000, 60 * MINUTE - 1000, 60 * MINUTE + 1000,
                24 * 60 * MINUTE - 1000, 24 * 60 * MINUTE + 1000, 30 * 24 * 60 * MINUTE - 1000}) {
            shown.add(TimeFormat.timeAgo(new Date(now - age)));
        }
        assertEquals(Arrays.asList("刚刚", "刚刚", "1分钟前", "59分钟前", "1小时前", "23小时前", "1天前", "29天前"), shown);
        // From 30 days on, the relative form stops and the date is shown as yyyy-MM-dd in the
        // China locale.
        Date old = new Date(now - 30 * 24 * 60 * MINUTE - 1000);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(old), TimeFormat.timeAgo(old));
    }
}
