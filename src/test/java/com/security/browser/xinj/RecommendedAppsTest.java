/*
 * Opens ShortutaActivity from its own launcher intent after the main screen has run once, and
 * checks its grid of recommended apps. It checks the names and their order, and an icon that
 * arrives recompressed without alpha but with the same width as the file the API server holds. It
 * checks the intents an item click starts: FileDownActivity for a file entry, and a view intent to
 * MainActivity for a link. Back must move the task away instead of finishing. A second test shows
 * the grid stays empty when data.json is missing from the LauncherAppInfo directory.
 */
package com.security.browser.xinj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.browser.xinj.activity.FileDownActivity;
import com.security.browser.xinj.activity.MainActivity;
import com.security.browser.xinj.activity.ShortutaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recommended-apps folder, its own launcher entry, after the app has started once. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendedAppsTest extends AppTest {

    private ShortutaActivity openFolder() {
        // The intent is built with ACTION_MAIN and CATEGORY_LAUNCHER, so the activity receives
        // what a start from its launcher entry would give it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, ShortutaActivity.class);
        return Robolectric.buildActivity(ShortutaActivity.class, launcher).setup().get();
    }

    private static boolean near(int a, int b) {
        // Compares only red, green and blue, each within 7, and ignores alpha, allowing small
        // changes from lossy recompression. For example, 0xFF102030 and 0x80142A30 differ by 4, 10
        // and 0, so the green gap makes them not near.
        return Math.abs(Color.red(a) - Color.red(b)) < 8 && Math.abs(Color.green(a) - Color.green(b)) < 8
                && Math.abs(Color.blue(a) - Color.blue(b)) < 8;
    }

    @Test
    public void theFolderShowsThePartnerAppsAndOpensThemAndBackMovesItAway() {
        launch();
        ShortutaActivity folder = openFolder();
        GridView grid = folder.findViewById(R.id.gridview_shortuta);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.textview_short_name)).getText().toString());
        }
        assertEquals(Arrays.asList("测试应用", "新浪新闻", "示例工具", "网易"), names);

        // the icon stored at start goes through Luban (a JPEG, so no alpha) into the row
        final ImageView icon = grid.getChildAt(0).findViewById(R.id.imageview_short_icon);
        Bitmap source = BitmapFactory.decodeFile(new File(ApiServer.start().dataDir(), "icons/app1.png").getPath());
        final int colour = source.getPixel(24, 24);
        // The drawable is polled until the pixel at (24, 24) matches the source file rather than
        // read once, since the recompressed bitmap may not yet be in place.
        waitFor(() -> near(((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24), colour));
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(source.getWidth(), shown.getWidth());
        assertTrue(source.hasAlpha() && !shown.hasAlpha());

        // Item 0 is a file entry: the click must start FileDownActivity with the file's URL and
        // name as extras.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent download = shadowOf(folder).getNextStartedActivity();
        assertEquals(FileDownActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(ApiServer.start().baseUrl() + "files/app.apk", download.getStringExtra("url"));
        assertEquals("app.apk", download.getStringExtra("name"));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent link = shadowOf(folder).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://www.sina.com.cn"), link.getData());

        folder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A moved-back task together with a not-finishing activity shows that Back keeps the
        // folder alive.
        assertTrue(shadowOf(folder).isTaskMovedToBack());
        assertFalse(folder.isFinishing());
    }

    @Test
    public void withoutDataJsonTheGridIsEmpty() {
        // Waits until the app has written its data; otherwise data.json may not exist yet and the
        // assertTrue on delete fails.
        waitFor(() -> appDataReady(app));
        assertTrue(new File(app.getDir("LauncherAppInfo", Context.MODE_PRIVATE), "data.json").delete());
        GridView grid = openFolder().findViewById(R.id.gridview_shortuta);
        // Both the adapter count and the laid-out children must be zero.
        assertEquals(0, grid.getCount());
        assertEquals(0, grid.getChildCount());
    }
}
