/*
 * Holds the API server base URL, which the api.baseUrl system property can override, and the
 * pattern that decides whether typed input opens as an address.
 */
package com.security.browser.xinj.constant;

public class ApiConfig {
    /**
     * 接口服务器地址；系统属性 api.baseUrl 可改，默认指向本机的接口服务
     */
    public static final String baseUrl = System.getProperty("api.baseUrl", "http://127.0.0.1:18080/");
    /**
     * 输入内容按网址打开的规则：可带协议、端口和路径的域名或 IP，否则按关键字搜索
     */
    public static final String URL_REGEX = "^((https?|ftp)://)?([\\w-]+\\.)+[A-Za-z0-9-]+(:\\d+)?(/\\S*)?$";
}
