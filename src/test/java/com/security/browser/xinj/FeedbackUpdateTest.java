/*
 * Drives the feedback and update screens the way a user reaches them, through their Settings rows,
 * and checks both what the screens show and what reaches the local ApiServer. Feedback tests fill
 * the form, submit it, and read the snackbar text, while checking that a ProgressDialog was raised
 * and then dismissed. Update tests tap the check button and read the DownloadManager request
 * stored under the extra_download_id preference. They then play the download manager's part by
 * writing the file and sending the completion broadcast. ApiServer is shared state, so tests that
 * stop it or change its data directory restart it in finally blocks.
 */
package com.security.browser.xinj;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.security.browser.xinj.activity.FeedbackActivity;
import com.security.browser.xinj.activity.SettingActivity;
import com.security.browser.xinj.activity.UpdateActivity;
import com.security.browser.xinj.util.ApkInstaller;
import com.security.browser.xinj.util.FileHash;
import com.security.browser.xinj.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback and update, opened from their Settings rows, against the API stand-in. */
public class FeedbackUpdateTest extends AppTest {

    /** Taps the Settings row with this label and opens the screen it starts. */
    private <T extends Activity> T openFromSettings(String label, Class<T> screen) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The label text is matched, and its parent is taken as the clickable row; only the first
        // match is used.
        settings.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        // The click only records the start request on the shadow, so the target screen is built
        // from that same Intent and receives whatever Settings put on it.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String snackbar(Activity activity) {
        // This view exists only while a snackbar is attached, so null means no message is on
        // screen.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Fills in the form, taps submit and returns the message shown; the loading dialog was shown and is gone. */
    private String submit(final FeedbackActivity feedback, String title, String content) {
        ((EditText) feedback.findViewById(R.id.et_feedback_title)).setText(title);
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText(content);
        // Captured before the click so the check below can tell a newly created loading dialog
        // from one left by an earlier submit.
        Dialog before = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        // The request goes to a real HTTP server, so the main looper is pumped until the answer
        // arrives and the snackbar appears.
        waitFor(() -> snackbar(feedback) != null);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog must be a new ProgressDialog that is already hidden: it was raised for
        // this request and dismissed once the answer came.
        assertTrue(loading instanceof ProgressDialog && loading != before && !loading.isShowing());
        String shown = snackbar(feedback);
        // Idling lets the snackbar's display time run out, so the next submit starts with no
        // message shown.
        idle(5000);
        assertNull(snackbar(feedback));
        return shown;
    }

    @Test
    public void feedbackPostsTitleContentAndDeviceFieldsAndShowsTheServersMessage() {
        // the device's part: its id, which the feedback reports as imei
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        FeedbackActivity feedback = openFromSettings("意见反馈", FeedbackActivity.class);
        assertEquals("提交成功", submit(feedback, " 标题 ", "好用"));
        // The POST query carries the device id as imei plus major, minor and area, the same values
        // expected in the body below.
        String q = "?imei=" + ApkInstaller.getDeviceId(app) + "&major=1&minor=6&area=200001";
        assertTrue(ApiClientTest.requestsLogged().contains("POST " + ApiServer.start().baseUrl() + "support/" + q));
        // The title was typed with surrounding spaces but is expected in the body without them.
        String sent = "{\"title\":\"标题\",\"content\":\"好用\",\"major\":1,\"minor\":6,\"imei\":\""
                + ApkInstaller.getDeviceId(app) + "\",\"area\":200001}";
        assertTrue(ApiClientTest.logged(sent));
    }

    @Test
    public void emptyContentGetsTheServersErrorAndAStoppedServerTheNetworkError() {
        FeedbackActivity feedback = openFromSettings("意见反馈", FeedbackActivity.class);
        // back on the loading dialog: the answer still comes, and the next request shows one again
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("好用");
        Dialog before = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        while (ShadowDialog.getLatestDialog() == before) { // one task at a time, so no answer yet
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The first new dialog is the loading dialog; cancelling it while the request is in flight
        // must not stop the answer from showing.
        Dialog cancelled = ShadowDialog.getLatestDialog();
        assertTrue(cancelled.isShowing());
        cancelled.cancel();
        waitFor(() -> snackbar(feedback) != null);
        idle(5000);
        // Content of only spaces is expected to bring back the server's empty-content error.
        assertEquals("反馈内容不能为空", submit(feedback, "标题", "  "));
        // With the server stopped the request cannot connect; the finally block restarts it even
        // if the assertion fails, so later tests find it running.
        ApiServer.stop();
        try {
            assertEquals("网络中断，请检查您的网络状态", submit(feedback, "标题", "好用"));
        } finally {
            ApiServer.start();
        }
    }

    private void downloadComplete(long id) {
        // setPackage limits the broadcast to this app's receivers, imitating the system's
        // completion notice; idle(0) then runs the queued receiver.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(0);
    }

    /** Opens Update, checks the version shown, taps check update; returns the download's file. */
    private File checkUpdate(String buttonHint) {
        UpdateActivity update = openFromSettings("软件版本", UpdateActivity.class);
        assertEquals("V1.0版本", ((TextView) update.findViewById(R.id.text_update_version)).getText().toString());
        Button button = update.findViewById(R.id.btn_update_app);
        button.performClick();
        assertEquals(buttonHint, button.getHint().toString());
        assertFalse(button.isEnabled());
        DownloadManager manager = app.getSystemService(DownloadManager.class);
        // A null request means nothing was enqueued under the stored id, which is how the
        // already-latest case ends.
        DownloadManager.Request request = shadowOf(manager).getRequest((Integer) PrefsUtil.getPref(app, "extra_download_id", -1));
        if (request == null) {
            return null;
        }
        assertEquals(ApiServer.start().baseUrl() + "files/app.apk", shadowOf(request).getUri().toString());
        // The shadow does not create this file; callers write it themselves.
        return new File(shadowOf(request).getDestination().getPath());
    }

    @Test
    public void aNewerVersionIsDownloadedAndTheCompletedFileHandedToTheInstaller() throws Exception {
        File apk = checkUpdate("正在下载最新版");
        // the download manager's part: the file lands at the request's destination, then the broadcast
        apk.getParentFile().mkdirs();
        // Copying the server's own app.apk makes the downloaded content match what is served, so
        // the receiver's checks pass.
        Files.copy(new File(ApiServer.start().dataDir(), "app.apk").toPath(), apk.toPath());
        downloadComplete((Integer) PrefsUtil.getPref(app, "extra_download_id", -1));
        // The install intent is started from the application, so it is read from the app's shadow
        // rather than an activity's.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void theReceiverLeavesAnotherIdAndAFileWhoseMd5DiffersAlone() throws Exception {
        File apk = checkUpdate("正在下载最新版");
        int id = (Integer) PrefsUtil.getPref(app, "extra_download_id", -1);
        apk.getParentFile().mkdirs();
        // Content that differs from the served package; the hash assertion pins FileHash's output
        // for it.
        Files.write(apk.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileHash.fileMd5(apk.getPath()));
        downloadComplete(id);
        // A file whose hash differs must not start the installer.
        assertNull(shadowOf(app).getNextStartedActivity());
        Files.copy(new File(ApiServer.start().dataDir(), "app.apk").toPath(), apk.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Even with the right file in place, a completion for an id other than the stored one is
        // ignored.
        downloadComplete(id + 1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noNewerVersionSaysLatest() throws Exception {
        // A fresh data directory whose version.json reports 1.6, which the test expects to count
        // as nothing newer.
        File data = Files.createTempDirectory("api-data").toFile();
        Files.write(new File(data, "version.json").toPath(),
                "{\"version\":\"1.6\",\"file\":\"app.apk\"}".getBytes(StandardCharsets.UTF_8));
        // The server is stopped first and started again after api.dataDir is set, so the new
        // directory takes effect.
        ApiServer.stop();
        System.setProperty("api.dataDir", data.getPath());
        ApiServer.start();
        try {
            assertNull(checkUpdate("已是最新版"));
            assertEquals(0, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
        } finally {
            // Stopping, clearing the property and starting again puts the server back on its
            // default data for later tests.
            ApiServer.stop();
            System.clearProperty("api.dataDir");
            ApiServer.start();
        }
    }
}
