/*
 * Runs startup work for the application: it sets up FileDownloader, then starts two independent
 * requests on the RxJava io scheduler, one for the home icon set and one for the partner app list,
 * and returns without waiting for either. Each response is mapped through ResultFunction, each
 * item's icon is fetched by a DownloadTask run inside the subscriber, and the list is then saved
 * as JSON under the private LauncherAppInfo directory. A failure in either chain only reaches the
 * log and leaves the other chain untouched.
 */
package com.security.browser.xinj.base;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.security.browser.xinj.api.ApiManager;
import com.security.browser.xinj.api.ResultFunction;
import com.security.browser.xinj.download.DownloadTask;
import com.security.browser.xinj.model.AppInfo;
import com.security.browser.xinj.model.DownloadInfo;
import com.security.browser.xinj.model.RecommendAppInfo;
import com.security.browser.xinj.model.WelcomeIconInfo;
import com.security.browser.xinj.util.ApkInstaller;
import com.security.browser.xinj.util.DebugLog;
import com.security.browser.xinj.util.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.schedulers.Schedulers;

/**
 * 应用启动时的初始化：下载库，拉取首页图标集和合作应用（后台线程，失败只记日志）
 */
public class AppInitializer {

    public static void init(final Application app) {
        FileDownloader.setup(app);

        // The ANDROID_ID from ApkInstaller is what both requests send as their imei argument.
        String imei = ApkInstaller.getDeviceId(app);
        // getDir creates this private directory when it is absent; both chains write beneath it.
        final File root = app.getDir("LauncherAppInfo", Context.MODE_PRIVATE);
        // 首页图标集：图标按 pathmd5 存进 welcomeicon<num>，再写 icondata（IconCache 读），最后记下 home_icon_key
        ApiManager.getInstance().getWelcomeIcon(imei, 1, 6, 200001)
                .subscribeOn(Schedulers.io())
                .map(new ResultFunction<WelcomeIconInfo>())
                .subscribe(info -> {
                    File dir = new File(root + "\uFF0F" + "welcomeicon" + info.num);
                    for (AppInfo item : info.items) {
                        download(item.icon, new File(dir, item.pathmd5));
                    }
                    write(new File(dir, "icondata"), new Gson().toJson(info.items));
                    PrefsUtil.putPref(app, "home_icon_key", info.num);
                }, e -> DebugLog.logError("AppInitializer welcome icons: " + e));
        // 合作应用：图标存进 icon/<pathmd5>，列表写成 data.json（ShortutaActivity 读）
        ApiManager.getInstance().getPartnerApps(imei, 1, 6, 200001)
                .subscribeOn(Schedulers.io())
                .map(new ResultFunction<RecommendAppInfo>())
                .subscribe(info -> {
                    for (AppInfo item : info.items) {
                        download(item.icon, new File(root, "icon/" + item.pathmd5));
                    }
                    // Unlike the icon set, the whole RecommendAppInfo is serialized, so data.json
                    // holds an object with an items array rather than a bare array.
                    write(new File(root, "data.json"), new Gson().toJson(info));
                }, e -> DebugLog.logError("AppInitializer partner apps: " + e));
    }

    /**
     * DownloadTask.run is called directly, so it starts on the calling thread, here the io thread
     * of the subscriber.
     */
    private static void download(String url, File file) {
        new DownloadTask(new DownloadInfo(url, file.getPath())).run();
    }

    /**
     * Replaces any existing file with the UTF-8 bytes; an IOException is printed and swallowed, so
     * the subscriber carries on with its next step.
     */
    private static void write(File file, String json) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(json.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
