/*
 * Two small helpers: scaling a bitmap to a given size and taking a download file name from a URL.
 */
package com.security.browser.xinj.util;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 图片与下载文件名工具
 */
public class ImageUtil {

    /**
     * 把 bitmap 缩放到 w × h
     */
    public static Bitmap decodeSampledBitmap(Bitmap bitmap, float w, float h) {
        // The float sizes are truncated, so 99.9 becomes 99; true turns on filtering for a
        // smoother scaled result.
        return Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
    }

    /**
     * 下载地址路径的最后一段（已解码，不含 ?query），例如 "http://h/files/app.apk?x=1" -> "app.apk"；没有时为 ""
     */
    public static String getApkFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
