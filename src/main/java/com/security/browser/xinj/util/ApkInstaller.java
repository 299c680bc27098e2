package com.security.browser.xinj.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.util.List;

/**
 * 设备标识、已装应用与 APK 安装
 */
public class ApkInstaller {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * 设备标识，接口里作 imei 参数上报：Settings.Secure.ANDROID_ID，取不到时为 ""，不返回 null。
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            DebugLog.logError("getDeviceId failed: " + e);
        }
        return id == null ? "" : id;
    }

    /**
     * 已安装的应用（不带额外信息，flags 0）
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    /**
     * 把 APK 交给系统安装界面。
     * newTask must be true when context is not an Activity (e.g. a BroadcastReceiver's context),
     * which needs FLAG_ACTIVITY_NEW_TASK to start an activity. The Uri is file://; a system that
     * refuses it (FileUriExposedException from targetSdk 24 on) or has no installer is logged
     * instead of crashing the caller.
     */
    public static void installApk(Context context, File file, boolean newTask) {
        if (file == null || !file.exists()) {
            DebugLog.logError("installApk: no file " + file);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            DebugLog.logError("installApk failed: " + e);
        }
    }
}
