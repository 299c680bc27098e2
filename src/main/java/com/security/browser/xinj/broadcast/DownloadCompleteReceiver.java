/*
 * Reacts to a download-complete broadcast. It acts only when the broadcast's download id equals
 * the id saved in preferences under extra_download_id. It then hashes the downloaded APK with MD5
 * and starts installation only if that hash equals the update hash from BrowserBridge.
 */
package com.security.browser.xinj.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.security.browser.xinj.util.ApkInstaller;
import com.security.browser.xinj.util.BrowserBridge;
import com.security.browser.xinj.util.DebugLog;
import com.security.browser.xinj.util.FileHash;
import com.security.browser.xinj.util.PrefsUtil;

import java.io.File;

/**
 *  实现BroadcastReceiver
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     *
     * @param context   上下文
     * @param intent    下载成功的
     */
    @Override
    public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            int savedDownloadId = (Integer) PrefsUtil.getPref(context, "extra_download_id", -1);
            DebugLog.logError("DownloadCompleteReceiver --> downloadId =" + downloadId + " savedDownloadId = "+savedDownloadId);
            // Broadcasts for any other download are ignored.
            if (savedDownloadId == downloadId){
                // The file name is fixed inside the app-specific external Downloads directory, so
                // it has to match where the download was saved.
                String downloadFilePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile()+"/rytx_app.apk";
                File file = new File(downloadFilePath);
                String fileMd5 = FileHash.fileMd5(file.getAbsolutePath());
                String expectedMd5 = BrowserBridge.getUpdateHash();
                // If the hashes differ, the file is not installed.
                if (fileMd5.equals(expectedMd5)) {
                    ApkInstaller.installApk(context, file, true);
                }
            }
    }
}
