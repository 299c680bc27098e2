/*
 * Tests FileDownActivity and its TaskManager: opening an empty download page, adding tasks from
 * shortcuts and web pages, running, pausing, resuming, failing, installing and swiping rows away.
 * Before each test the TaskManager singleton is reset by reflection. open() binds the download
 * service when needed and registers disk stats before building the activity. slowFile serves a
 * file that stalls halfway until the release latch opens, which leaves time to click pause; @After
 * opens the latch and stops that server.
 */
package com.security.browser.xinj;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.security.browser.xinj.activity.FileDownActivity;
import com.security.browser.xinj.activity.FileDownActivity.TaskManager;
import com.security.browser.xinj.activity.MainActivity;
import com.security.browser.xinj.activity.ShortutaActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTest {

    /**
     * 200000 bytes. slowFile's first full download stops at SIZE / 2, so a pause there leaves
     * exactly half the file.
     */
    private static final int SIZE = 200000;
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer files;
    /**
     * A copy-on-write list, because server threads add to it while the test thread reads it.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();

    /** Robolectric keeps statics per class: a new process would read tasksmanager.db afresh. */
    @Before
    public void newTaskManager() throws Exception {
        // Copies every declared field of a newly constructed TaskManager into the existing
        // singleton. The object that getInstance() returns stays the same, but its state is reset.
        Constructor<TaskManager> make = TaskManager.class.getDeclaredConstructor();
        make.setAccessible(true);
        TaskManager fresh = make.newInstance();
        for (Field f : TaskManager.class.getDeclaredFields()) {
            f.setAccessible(true);
            f.set(TaskManager.getInstance(), f.get(fresh));
        }
    }

    @After
    public void stopFiles() {
        release.countDown();
        if (files != null) files.stop(0);
    }

    /**
     * A file server that holds its first full download open after half the bytes (so a pause
     * can be clicked while it runs) and answers the ranges FileDownloader asks for.
     */
    private String slowFile() throws Exception {
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.setExecutor(Executors.newCachedThreadPool());
        AtomicBoolean held = new AtomicBoolean();
        files.createContext("/", ex -> {
            // Every request must carry a header of the form "bytes=FROM-TO". substring(6) drops
            // "bytes=", and the -1 limit keeps an empty TO, which then means the last byte.
            String[] range = ex.getRequestHeaders().getFirst("Range").substring(6).split("-", -1);
            int from = Integer.parseInt(range[0]);
            int to = range[1].isEmpty() ? SIZE - 1 : Integer.parseInt(range[1]);
            // Only the first request that starts at 0 with a nonzero end is held. For example,
            // 0-199999 writes 100000 bytes and then waits. compareAndSet makes every later request
            // answer in full at once.
            boolean hold = from == 0 && to > 0 && held.compareAndSet(false, true);
            ranges.add(from + "-" + to);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + SIZE);
            // The declared length is always the whole range, even when only half is written, so a
            // held connection stays open in the middle of its body.
            ex.sendResponseHeaders(206, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[hold ? SIZE / 2 : to - from + 1]);
                out.flush();
                if (hold) release.await(30, TimeUnit.SECONDS);
            } catch (Exception ignored) {
            }
        });
        files.start();
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/big.apk";
    }

    /** The host's part: the system runs the download service and hands bindService its binder; the disk has room. */
    private FileDownActivity open(Intent intent) {
        // The service is built and its binder registered only while the downloader is not
        // connected; later opens reuse the live connection.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            SeparateProcessService service = Robolectric.buildService(SeparateProcessService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, SeparateProcessService.class), service.onBind(null));
        }
        ShadowStatFs.registerStats(app.getDataDir(), 1000, 1000, 1000);
        FileDownActivity down = Robolectric.buildActivity(FileDownActivity.class, intent).setup().get();
        // A short idle lets the adapter bind its rows before callers read the RecyclerView's
        // children.
        idle(100);
        return down;
    }

    private FileDownActivity open(String url, String name) {
        return open(new Intent(app, FileDownActivity.class).putExtra("url", url).putExtra("name", name));
    }

    private static RecyclerView tasks(FileDownActivity down) {
        return down.findViewById(R.id.rv_down);
    }

    private static View row(FileDownActivity down, int i) {
        return tasks(down).getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    private static int progress(View row) {
        return ((ProgressBar) row.findViewById(R.id.task_pb)).getProgress();
    }

    private static void click(View row) {
        row.findViewById(R.id.task_action_btn).performClick();
    }

    private void waitStatus(View row, String status) {
        waitFor(() -> status.equals(text(row, R.id.task_status_tv)));
    }

    /** The installer intent ApkInstaller starts for the task's file. */
    private void assertInstallerGets(String path) {
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(path, install.getData().getPath());
    }

    /** A finger on the row at its right end, moved left by dx (0: a tap), through the list as a user's touch goes. */
    private static void swipe(RecyclerView list, View row, int dx) {
        // Starts 10 px inside the row's right edge, at its vertical middle. Four moves of dx/4, 10
        // ms apart, end dx to the left; for dx 200 they fall at 50, 100, 150 and 200.
        float x = row.getWidth() - 10;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - dx * i / 4f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - dx, y, 0));
        idle(500);
    }

    private static boolean menuShown(View row) {
        View menu = row.findViewById(R.id.tv_item_menu);
        // The menu counts as shown when its right edge equals the row's width.
        return menu.getRight() == row.getWidth();
    }

    @Test
    public void menuOpensEmptyDownloadsWithRecommendedApps() {
        MainActivity main = launch();
        main.findViewById(R.id.ib_main_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_pop_menu_down).performClick();
        FileDownActivity down = open(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, down.findViewById(R.id.rl_file_down_null).getVisibility());
        assertEquals(View.GONE, tasks(down).getVisibility());

        RecyclerView apps = down.findViewById(R.id.recycler_down_app);
        // Waits for both the adapter's four items and four laid-out children, because the list
        // fills in only after loading.
        waitFor(() -> apps.getAdapter().getItemCount() == 4 && apps.getChildCount() == 4);
        View first = apps.getChildAt(0);
        assertEquals("测试应用", text(first, R.id.text_file_down_name));
        ImageView icon = first.findViewById(R.id.image_file_down_icon);
        // the placeholder and the error image are BitmapDrawables, what Glide loaded is not
        waitFor(() -> !(icon.getDrawable() instanceof BitmapDrawable));

        first.findViewById(R.id.button_file_down).performClick();
        assertEquals(View.GONE, down.findViewById(R.id.rl_file_down_null).getVisibility());
        idle(100);
        assertEquals("测试应用", text(row(down, 0), R.id.task_name_tv));

        View change = down.findViewById(R.id.text_file_change_app_info);
        View container = (View) apps.getParent();
        // With the server stopped, a refresh fails and the recommendations container must hide.
        // The finally block restarts the server, so the retry below and later tests have one.
        ApiServer.stop();
        try {
            change.performClick();
            waitFor(() -> container.getVisibility() == View.GONE);
        } finally {
            ApiServer.start();
        }
        change.performClick();
        waitFor(() -> container.getVisibility() == View.VISIBLE);
    }

    @Test
    public void shortcutAppAddsItsTaskOnceAndKeepsIt() throws Exception {
        waitFor(() -> appDataReady(app));
        GridView grid = Robolectric.buildActivity(ShortutaActivity.class).setup().get().findViewById(R.id.gridview_shortuta);
        // Item 0 yields app.apk and item 2 a second app. Picking item 0 again must not add a task,
        // so the count stays at 2.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("app.apk", intent.getStringExtra("name"));
        FileDownActivity down = open(intent);
        assertEquals(1, tasks(down).getChildCount());
        assertEquals("app.apk", text(row(down, 0), R.id.task_name_tv));
        assertEquals("未下载", text(row(down, 0), R.id.task_status_tv));

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        open(shadowOf(app).getNextStartedActivity());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(2, tasks(open(shadowOf(app).getNextStartedActivity())).getChildCount());

        newTaskManager();
        // An empty url and name open the page without adding a task. After the reset, the two rows
        // can only come from what the task manager reloads.
        down = open("", "");
        assertEquals(2, tasks(down).getChildCount());
        assertEquals("app.apk tool.apk", Stream.of(row(down, 0), row(down, 1))
                .map(r -> text(r, R.id.task_name_tv)).sorted().collect(Collectors.joining(" ")));
    }

    @Test
    public void pageDownloadRunsPausesContinuesAndInstalls() throws Exception {
        String url = slowFile();
        MainActivity main = launch();
        // Hands a page download to the WebView's download listener, as a clicked link would; the
        // listener starts FileDownActivity.
        shadowOf(MainActivity.tabs.get(0).webView).getDownloadListener()
                .onDownloadStart(url, "", "", "application/vnd.android.package-archive", SIZE);
        Intent intent = shadowOf(main).getNextStartedActivity();
        FileDownActivity down = open(intent);
        View row = row(down, 0);
        assertEquals("big.apk", text(row, R.id.task_name_tv));
        // Records every status text, so short-lived intermediate states can be checked as well as
        // the final one.
        List<String> seen = new ArrayList<>();
        ((TextView) row.findViewById(R.id.task_status_tv)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { seen.add(s.toString()); }
        });
        click(row);
        waitStatus(row, "下载中");
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("等待中", "已连接", "下载中")));
        assertTrue(progress(row) > 0);

        // Reopening with the same intent must not add a task; the new row mirrors the running
        // download's status and progress.
        View running = row(open(intent), 0);
        assertEquals("下载中", text(running, R.id.task_status_tv));
        assertEquals(progress(row), progress(running));
        click(running);
        waitStatus(running, "已暂停");
        View paused = row(open(intent), 0);
        assertEquals("已暂停", text(paused, R.id.task_status_tv));
        assertEquals(50, progress(paused));

        click(paused);
        waitStatus(paused, "下载完成");
        assertEquals(1, progress(paused));
        String path = FileDownloadUtils.getDefaultSaveFilePath(url);
        assertEquals(SIZE, new File(path).length());
        // Shows that the resume asked only for the second half, 100000-199999, instead of starting
        // over.
        assertTrue(ranges.toString(), ranges.contains(SIZE / 2 + "-" + (SIZE - 1)));
        assertInstallerGets(path);
        View done = row(open(intent), 0);
        assertEquals("下载完成", text(done, R.id.task_status_tv));
        // Still one task after the same intent has been opened four times.
        assertEquals(1, tasks(down).getAdapter().getItemCount());
        click(done);
        // Clicking a finished row starts the installer again instead of downloading.
        assertInstallerGets(path);
    }

    @Test
    public void failedDownloadShowsErrorAndOffersStartAgain() {
        String url = ApiServer.start().baseUrl() + "files/missing.apk";
        View row = row(open(url, "missing.apk"), 0);
        click(row);
        waitStatus(row, "下载出错");
        // The action button's tag under task_action_two holds the label of the action it offers
        // next.
        assertEquals("开始", row.findViewById(R.id.task_action_btn).getTag(R.id.task_action_two));
        assertEquals(0, progress(row));
        // The error state survives reopening the page.
        assertEquals("下载出错", text(row(open(url, "missing.apk"), 0), R.id.task_status_tv));
    }

    @Test
    public void swipedRowsDeleteTaskRecordAndTempFile() throws Exception {
        String url = slowFile();
        open(url, "big.apk");
        FileDownActivity down = open(ApiServer.start().baseUrl() + "files/tool.apk", "tool.apk");
        RecyclerView list = tasks(down);
        View big = row(down, 0);
        View tool = row(down, 1);
        click(big);
        waitStatus(big, "下载中");
        String path = FileDownloadUtils.getDefaultSaveFilePath(url);
        // A temp file exists while the download runs; deleting the row must remove it.
        assertTrue(new File(FileDownloadUtils.getTempPath(path)).exists());

        swipe(list, tool, 200);
        assertTrue(menuShown(tool));
        assertEquals("删除", text(tool, R.id.tv_item_menu));
        // A tap on another row closes the open menu and does not open one on the row that was
        // tapped.
        swipe(list, big, 0);
        assertFalse(menuShown(tool));
        assertFalse(menuShown(big));
        swipe(list, big, 200);
        assertTrue(menuShown(big));
        big.findViewById(R.id.tv_item_menu).performClick();
        idle(100);
        assertEquals(1, list.getChildCount());
        assertFalse(new File(FileDownloadUtils.getTempPath(path)).exists());
        // 0 is FileDownloader's INVALID_STATUS, so the downloader keeps no record of this id.
        assertEquals(0, FileDownloader.getImpl().getStatus(FileDownloadUtils.generateId(url, path), path));
        newTaskManager();
        // After a reload only tool.apk's task remains, so the deletion reached the stored record
        // too.
        assertEquals(1, tasks(open("", "")).getChildCount());
    }
}
