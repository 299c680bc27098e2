/*
 * Shows the installed app version and, when uptateApp is triggered, asks BrowserBridge for an
 * update URL and hands the download to Android's DownloadManager. initData reads versionName from
 * the package manager. uptateApp either queues the APK download into the app's external Downloads
 * directory and saves the download id in preferences under extra_download_id, or reports that the
 * app is already current. The button is disabled on both paths.
 */
package com.security.browser.xinj.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import com.security.browser.xinj.R;
import com.security.browser.xinj.base.BaseActivity;
import com.security.browser.xinj.databinding.UpdateActivityBinding;
import com.security.browser.xinj.util.BrowserBridge;
import com.security.browser.xinj.util.DebugLog;
import com.security.browser.xinj.util.PrefsUtil;
import com.security.browser.xinj.model.ToolbarModel;

import go.goBrowser.GoBrowser;

import java.io.File;

public class UpdateActivity extends BaseActivity<UpdateActivityBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    protected void initView() {
        setSupportActionBar(binding.toolbarInclude.toolbar);
        binding.setToolbarModel(new ToolbarModel("软件版本"));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, the exception is printed and the version text is left
            // as the layout set it.
            binding.versionText.setText("V" + info.versionName + "版本");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void uptateApp(View v) {
        DebugLog.logError("版本: " + GoBrowser.GetNewVersion());
        // A null or empty URL from checkoutUpdate takes the else branch and is treated as no
        // update being available.
        String downloadUrl = BrowserBridge.checkoutUpdate(1L, 6L);
        if (!TextUtils.isEmpty(downloadUrl)) {
            binding.updateButton.setText("");
            binding.updateButton.setHint("正在下载最新版");
            Snackbar.make(v, "正在下载最新版本", Snackbar.LENGTH_SHORT).show();
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            request.allowScanningByMediaScanner();
            request.setDescription("浏览器");
            request.setTitle("更新");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            String path = context.getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile() + "/rytx_app.apk";
            File file = new File(path);
            // Any earlier file at this path is deleted first, so a stale APK is not left where the
            // request is about to write.
            if (file.exists()) {
                file.delete();
            }
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "rytx_app.apk");
            // The id returned by enqueue is narrowed to int and stored so the queued download can
            // later be identified from preferences.
            int enqueue = (int) manager.enqueue(request);
            PrefsUtil.putPref(context, "extra_download_id", enqueue);
        } else {
            binding.updateButton.setText("");
            binding.updateButton.setHint("已是最新版");
        }
        // The button is disabled after either outcome, and nothing in this class enables it again,
        // so one screen checks at most once.
        binding.updateButton.setEnabled(false);
    }
}
