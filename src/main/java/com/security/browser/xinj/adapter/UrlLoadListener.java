/*
 * Callback given to CpuInfoManager for one channel page. When the SDK delivers the channel URL, it
 * logs the URL and loads it into the NestedScrollWebView the callback was created for.
 */
package com.security.browser.xinj.adapter;

import com.baidu.mobads.CpuInfoManager;
import com.security.browser.xinj.util.DebugLog;
import com.security.browser.xinj.widgets.NestedScrollWebView;

final class UrlLoadListener implements CpuInfoManager.UrlListener {
    private final NestedScrollWebView webView;

    private UrlLoadListener(NestedScrollWebView webView) {
        this.webView = webView;
    }

    public static CpuInfoManager.UrlListener create(NestedScrollWebView webView) {
        return new UrlLoadListener(webView);
    }

    @Override
    public void onUrl(final String url) {
        DebugLog.logError("加载成功 url = " + url);
        webView.loadUrl(url);
    }
}
