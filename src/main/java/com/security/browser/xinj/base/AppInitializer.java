package com.security.browser.xinj.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.security.browser.xinj.api.ApiManager;
import com.security.browser.xinj.api.ResultFunction;
import com.security.browser.xinj.download.DownloadTask;
import com.security.browser.xinj.model.AppInfo;
import com.security.browser.xinj.model.DownloadInfo;
import com.security.browser.xinj.model.HttpResult;
import com.security.browser.xinj.model.IconInfo;
import com.security.browser.xinj.model.RecommendAppInfo;
import com.security.browser.xinj.model.WelcomeIconInfo;
import com.security.browser.xinj.util.ApkInstaller;
import com.security.browser.xinj.util.DebugLog;
import com.security.browser.xinj.util.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 应用启动时的初始化：下载库，首页图标集和合作应用的拉取。
 * The two fetches run on Schedulers.io(); a failure (server down included) is only logged, and
 * the files already on disk stay as they were.
 */
public class AppInitializer {

    // 接口参数，与 FeedbackActivity 相同
    private static final int MAJOR = 1;
    private static final int MINOR = 6;
    private static final int AREA = 200001;
    /** IconCache 只接受正好 18 个图标的图标集 */
    private static final int ICON_COUNT = 18;
    private static final String ROOT_DIR = "LauncherAppInfo";

    public static void init(Application application) {
        // 下载库（FileDownActivity 用 FileDownloader.getImpl()）
        FileDownloader.setup(application);

        String deviceId = ApkInstaller.getDeviceId(application);
        fetchWelcomeIcons(application, deviceId);
        fetchPartnerApps(application, deviceId);
    }

    /**
     * 首页图标集：图标存进 LauncherAppInfo／welcomeicon<num>（全角斜杠，与 IconCache、IconGridAdapter
     * 一致）按 pathmd5 命名，再写 icondata；全部写好后才把 home_icon_key 改为 num。
     */
    private static void fetchWelcomeIcons(final Application app, final String deviceId) {
        // defer: Retrofit 也在后台线程创建
        Observable.defer(new Func0<Observable<HttpResult<WelcomeIconInfo>>>() {
                    @Override
                    public Observable<HttpResult<WelcomeIconInfo>> call() {
                        return ApiManager.getInstance().getWelcomeIcon(deviceId, MAJOR, MINOR, AREA);
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new ResultFunction<WelcomeIconInfo>())
                .map(new Func1<WelcomeIconInfo, Integer>() {
                    @Override
                    public Integer call(WelcomeIconInfo info) {
                        return saveWelcomeIcons(app, info);
                    }
                })
                .subscribe(new LogSubscriber<Integer>("welcome icons"));
    }

    private static Integer saveWelcomeIcons(Context app, WelcomeIconInfo info) {
        if (info == null || info.items == null || info.items.size() != ICON_COUNT) {
            throw new IllegalStateException("bad icon set: "
                    + (info == null || info.items == null ? "empty" : info.items.size() + " icons"));
        }
        File dir = new File(app.getDir(ROOT_DIR, Context.MODE_PRIVATE) + "\uFF0F" + "welcomeicon" + info.num);
        List<IconInfo> icons = new ArrayList<>();
        for (AppInfo item : info.items) {
            if (TextUtils.isEmpty(item.pathmd5) || !download(item.icon, new File(dir, item.pathmd5))) {
                throw new IllegalStateException("icon not saved: " + item);
            }
            IconInfo icon = new IconInfo();
            icon.name = item.name;
            icon.path = item.path;
            icon.pathmd5 = item.pathmd5;
            icons.add(icon);
        }
        writeText(new File(dir, "icondata"), new Gson().toJson(icons));
        PrefsUtil.putPref(app, "home_icon_key", info.num);
        return info.num;
    }

    /**
     * 合作应用：图标存进 LauncherAppInfo/icon/<pathmd5>，列表写成 LauncherAppInfo/data.json
     * （ShortutaActivity 读）。A missing icon is logged and the list is still written.
     */
    private static void fetchPartnerApps(final Application app, final String deviceId) {
        Observable.defer(new Func0<Observable<HttpResult<RecommendAppInfo>>>() {
                    @Override
                    public Observable<HttpResult<RecommendAppInfo>> call() {
                        return ApiManager.getInstance().getPartnerApps(deviceId, MAJOR, MINOR, AREA);
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new ResultFunction<RecommendAppInfo>())
                .map(new Func1<RecommendAppInfo, Integer>() {
                    @Override
                    public Integer call(RecommendAppInfo info) {
                        return savePartnerApps(app, info);
                    }
                })
                .subscribe(new LogSubscriber<Integer>("partner apps"));
    }

    private static Integer savePartnerApps(Context app, RecommendAppInfo info) {
        if (info == null) {
            throw new IllegalStateException("no partner apps");
        }
        // AppListAdapter.getCount 不能遇到 null
        if (info.items == null) {
            info.items = new ArrayList<>();
        }
        File root = app.getDir(ROOT_DIR, Context.MODE_PRIVATE);
        File iconDir = new File(root, "icon");
        for (AppInfo item : info.items) {
            if (TextUtils.isEmpty(item.pathmd5) || !download(item.icon, new File(iconDir, item.pathmd5))) {
                DebugLog.logError("AppInitializer: partner icon not saved: " + item);
            }
        }
        writeText(new File(root, "data.json"), new Gson().toJson(info));
        return info.items.size();
    }

    /**
     * 用 DownloadTask 在当前（后台）线程下载到 <target>.tmp，成功（文件非空）后改名为 target，
     * so readers never see a half-written file and a failed download leaves the old one.
     */
    private static boolean download(String url, File target) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File tmp = new File(dir, target.getName() + ".tmp");
        tmp.delete();
        new DownloadTask(new DownloadInfo(url, tmp.getAbsolutePath())).run();
        if (tmp.length() <= 0) {
            tmp.delete();
            return false;
        }
        return moveTo(tmp, target);
    }

    /** 先写临时文件再改名 */
    private static void writeText(File target, String text) {
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        File tmp = new File(dir, target.getName() + ".tmp");
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
            writer.write(text);
            writer.close();
            writer = null;
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + tmp, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (!moveTo(tmp, target)) {
            throw new IllegalStateException("cannot write " + target);
        }
    }

    private static boolean moveTo(File tmp, File target) {
        if (tmp.renameTo(target)) {
            return true;
        }
        tmp.delete();
        return false;
    }

    /** 只记录结果与错误 */
    private static class LogSubscriber<T> extends Subscriber<T> {
        private final String what;

        LogSubscriber(String what) {
            this.what = what;
        }

        @Override
        public void onNext(T result) {
            DebugLog.logDebug("AppInitializer: " + what + " saved: " + result);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            DebugLog.logError("AppInitializer: " + what + " failed: " + e);
        }
    }
}
