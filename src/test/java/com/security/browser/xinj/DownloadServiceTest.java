/*
 * Checks that a download row shows a loading status and a disabled action button while
 * FileDownloader's service connection is lost, and returns to its idle state when the connection
 * is restored. The service is bound by hand through ShadowApplication. The captured
 * ServiceConnection is then driven directly to act out the process dying and coming back.
 */
package com.security.browser.xinj;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.security.browser.xinj.activity.FileDownActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A class (and JVM) of its own: the download library's connection outlives a test, and this one cuts it. */
public class DownloadServiceTest extends AppTest {

    @Test
    public void rowsShowLoadingWhileTheDownloadServiceIsGone() {
        ComponentName service = new ComponentName(app, SeparateProcessService.class);
        // The service is created here and its binder registered, so the activity's bindService
        // call receives a working binder.
        IBinder binder = Robolectric.buildService(SeparateProcessService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder);
        Intent intent = new Intent(app, FileDownActivity.class)
                .putExtra("url", ApiServer.start().baseUrl() + "files/app.apk").putExtra("name", "app.apk");
        FileDownActivity down = Robolectric.buildActivity(FileDownActivity.class, intent).setup().get();
        TextView status = ((RecyclerView) down.findViewById(R.id.rv_down)).getChildAt(0).findViewById(R.id.task_status_tv);
        assertEquals("未下载", status.getText().toString());

        // The first bound connection is taken to be the downloader's. Calling its callbacks does
        // what the system would do.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(service); // the service's process dies
        waitFor(() -> "正在加载…".equals(status.getText().toString()));
        assertFalse(down.findViewById(R.id.task_action_btn).isEnabled());
        connection.onServiceConnected(service, binder); // and the system brings it back
        waitFor(() -> "未下载".equals(status.getText().toString()));
        assertTrue(down.findViewById(R.id.task_action_btn).isEnabled());
    }
}
