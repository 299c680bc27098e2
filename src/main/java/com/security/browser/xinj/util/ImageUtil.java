package com.security.browser.xinj.util;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 图片与下载文件名工具
 */
public class ImageUtil {

    /** 地址里取不到文件名时用的名字 */
    private static final String DEFAULT_FILE_NAME = "download";

    /**
     * 把 src 缩放到 w × h（四舍五入取整）。
     * A null src gives null (new BitmapDrawable(res, null) accepts it and draws nothing); a target
     * size under one pixel, e.g. an unmeasured view, gives src unscaled.
     */
    public static Bitmap decodeSampledBitmap(Bitmap src, float w, float h) {
        if (src == null) {
            return null;
        }
        int width = Math.round(w);
        int height = Math.round(h);
        if (width < 1 || height < 1) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * 取下载地址的文件名：路径最后一段，去掉 ?query 和 #fragment 并做 URL 解码，
     * e.g. "http://h/files/app.apk?x=1" -> "app.apk".
     * FileDownActivity only starts a download when the name is not empty, so an address without a
     * file name ("http://h/", "http://h/dir/") gives "download"; only an empty url gives "".
     */
    public static String getApkFileName(String url) {
        if (url == null || url.trim().isEmpty()) {
            return "";
        }
        String path = url.trim();
        // data: 地址没有文件名
        if (path.regionMatches(true, 0, "data:", 0, 5)) {
            return DEFAULT_FILE_NAME;
        }
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // 去掉 scheme://host，只留路径
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        }
        String name = Uri.decode(path.substring(path.lastIndexOf('/') + 1)).trim();
        // 解码后仍含 / 的不能做文件名
        if (name.isEmpty() || name.contains("/")) {
            return DEFAULT_FILE_NAME;
        }
        return name;
    }
}
