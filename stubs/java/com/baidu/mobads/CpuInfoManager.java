/*
 * Stand-in for the ad/content SDK class com.baidu.mobads.CpuInfoManager, which is not available
 * here. Only what the app calls: getCpuInfoUrl(...) and the UrlListener callback. It builds the
 * content-channel page URL from the channel id and app id and hands it back on the main thread.
 */
package com.baidu.mobads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class CpuInfoManager {

    /** Receives the page URL of a content channel. */
    public interface UrlListener {
        void onUrl(String url);
    }

    private static final String CHANNEL_BASE = "http://cpu.baidu.com/";

    private CpuInfoManager() {
    }

    /**
     * Hands the URL of channel {@code channelId} for {@code appId} to {@code listener}: directly
     * when called on the main thread, otherwise posted to the main looper.
     */
    public static void getCpuInfoUrl(Context context, String appId, int channelId, final UrlListener listener) {
        final String url = CHANNEL_BASE + channelId + "/" + Uri.encode(appId);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onUrl(url);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUrl(url);
                }
            });
        }
    }
}
