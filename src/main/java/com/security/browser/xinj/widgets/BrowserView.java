/*
 * WebView for browser tabs; its constructor only passes the context on, so init must be called
 * before use to apply the browsing settings.
 */
package com.security.browser.xinj.widgets;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.security.browser.xinj.activity.SettingActivity;
import com.security.browser.xinj.util.PrefsUtil;

/**
 * 浏览器标签页的 WebView。init(Context) 打开浏览所需的设置，并应用设置页保存的
 * ua_name / switch_location，使之后新开的标签与已打开的标签一致。
 */
public class BrowserView extends WebView {

    public BrowserView(Context context) {
        super(context);
    }

    /**
     * Sets the view up for browsing. JavaScript is on for the injected scripts and for the
     * bundled error page, which calls window.jsinterface.errorReload().
     */
    public void init(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Page scripts may open new windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // 缩放与宽视口，按普通浏览器的方式显示页面
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 用户代理与位置信息：与设置页、隐私页保存的值一致
        int uaName = (Integer) PrefsUtil.getPref(context, "ua_name", 0);
        // ua_name defaults to 0 and is used directly as an index, so every stored value must be a
        // valid index into SettingActivity.USER_AGENTS.
        settings.setUserAgentString(SettingActivity.USER_AGENTS[uaName]);
        // Location access is on when switch_location was never saved.
        settings.setGeolocationEnabled((Boolean) PrefsUtil.getPref(context, "switch_location", true));
    }
}
