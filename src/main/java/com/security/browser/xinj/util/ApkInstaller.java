/*
 * Static device helpers: the ANDROID_ID used as a device id, the list of installed packages, and
 * handing an APK file to the system installer through a VIEW intent.
 */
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

    /**
     * 设备标识，接口里作 imei 参数上报
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 已安装的应用（不带额外信息，flags 0）
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    /**
     * 把 APK 交给系统安装界面；context 不是 Activity（如广播里）时 newTask 为 true
     */
    public static void installApk(Context context, File file, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type is what routes this VIEW intent to the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        if (newTask) {
            // Starting an activity from a non-Activity context without this flag throws, so
            // callers such as broadcast receivers pass true.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
