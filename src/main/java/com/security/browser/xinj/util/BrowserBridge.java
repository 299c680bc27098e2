/*
 * Thin static facade over the GoBrowser binding, which the rest of the app calls instead of the
 * binding class. Each method forwards its arguments unchanged and returns the native string as is,
 * so the meaning of empty and special results is decided by the library and callers must test for
 * "" before acting. The private constructor keeps the class from being instantiated.
 */
package com.security.browser.xinj.util;

import go.goBrowser.GoBrowser;

/**
 * 浏览器核心库（Go，经 gomobile 绑定为 go.goBrowser.GoBrowser）的 Java 入口：导航改写、Referer、
 * 注入脚本、搜索与联想地址、升级检查。返回 "" 表示“不改写/无 Referer 变化/无脚本/无升级”。
 */
public final class BrowserBridge {

    private BrowserBridge() {
    }

    /** 导航地址改写；"" 表示按原地址加载 */
    public static String handleNavigation(String url) {
        return GoBrowser.HandleNavigation(url);
    }

    /** 该地址要用的 Referer："1" 为空 Referer，其他非空值为 Referer 本身，"" 为不改 */
    public static String hasRefererChange(String url) {
        return GoBrowser.HasRefererChange(url);
    }

    /** 页面要执行的脚本；step 2 为开始加载，1 为加载完成；"" 为无 */
    public static String completeRequest(String url, long step) {
        return GoBrowser.CompleteRequest(url, step);
    }

    /** 搜索引擎 host（如 "baidu.com"）的搜索结果页地址，未知或空 host 用百度 */
    public static String getSearchUrl(String host, String words) {
        return GoBrowser.GetSearchUrl(host, words);
    }

    /** 搜索引擎 host 的联想词请求地址 */
    public static String getKeyword(String host, String words) {
        return GoBrowser.GetKeyword(host, words);
    }

    /** 比 major.minor 新的版本的下载地址，没有时为 "" */
    public static String checkoutUpdate(long major, long minor) {
        return GoBrowser.CheckoutUpdate(major, minor);
    }

    /** 上次 checkoutUpdate 找到的升级包 MD5，没有时为 "" */
    public static String getUpdateHash() {
        return GoBrowser.GetUpdateHash();
    }
}
