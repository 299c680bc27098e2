/*
 * Stand-in for the ad/content SDK class com.baidu.mobads.CpuInfoManager, which is not available
 * here. Only what the app calls: getCpuInfoUrl(...) and the UrlListener callback. It builds the
 * content-channel page URL from the channel id and app id and hands it back.
 */
package com.baidu.mobads;

import android.content.Context;
import android.net.Uri;

public class CpuInfoManager {

    /** Receives the page URL of a content channel. */
    public interface UrlListener {
        void onUrl(String url);
    }

    private static final String CHANNEL_BASE = "http://cpu.baidu.com/";

    private CpuInfoManager() {
    }

    /** Hands the URL of channel {@code channelId} for {@code appId} to {@code listener}. */
    public static void getCpuInfoUrl(Context context, String appId, int channelId, UrlListener listener) {
        listener.onUrl(CHANNEL_BASE + channelId + "/" + Uri.encode(appId));
    }
}
