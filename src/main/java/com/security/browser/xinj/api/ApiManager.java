/*
 * Lazily created singleton facade over the Retrofit ApiService. Each method forwards its arguments
 * unchanged to the service method of the same name and returns its Observable, so no request is
 * sent until something subscribes. The Retrofit and ApiService instances live in RetrofitClient's
 * static fields, so every call goes through the same client.
 */
package com.security.browser.xinj.api;

import com.security.browser.xinj.api.client.RetrofitClient;
import com.security.browser.xinj.model.AppInfo;
import com.security.browser.xinj.model.HttpResult;
import com.security.browser.xinj.model.RecommendAppInfo;
import com.security.browser.xinj.model.WelcomeIconInfo;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 管理类
 */
public class ApiManager extends RetrofitClient {

    private static ApiManager instance;

    private ApiManager() {

    }

    /**
     * The instance is built on the first call and reused afterwards. The private constructor makes
     * this the only way to obtain one.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public Observable<HttpResult> postSupport(RequestBody body, String imei, int major, int minor, int area) {
        return getApiService().postSupport(body, imei, major, minor, area);
    }

    public Observable<HttpResult<List<AppInfo>>> getFamousApps(int size, int major, int minor, int area, String imei) {
        return getApiService().getFamousApps(size, major, minor, area, imei);
    }

    public Observable<String> postClientInfo(RequestBody body, String imei, int major, int minor, int area) {
        return getApiService().postClientInfo(body, imei, major, minor, area);
    }

    /**
     * The three URL methods take a request URL that Retrofit resolves against the base URL, so an
     * absolute URL replaces it. They differ only in which service method they call.
     */
    public Observable<ResponseBody> getFromUrl(String requestUrl) {
        return getApiService().getFromUrl(requestUrl);
    }

    public Observable<HttpResult<RecommendAppInfo>> getPartnerApps(String imei, int major, int minor, int area) {
        return getApiService().getPartnerApps(imei, major, minor, area);
    }

    public Observable<ResponseBody> getFileFromUrl(String requestUrl) {
        return getApiService().getFileFromUrl(requestUrl);
    }

    public Observable<ResponseBody> getStreamFromUrl(String requestUrl) {
        return getApiService().getStreamFromUrl(requestUrl);
    }

    public Observable<HttpResult<WelcomeIconInfo>> getWelcomeIcon(String imei, int major, int minor, int area) {
        return getApiService().getWelcomeIcon(imei, major, minor, area);
    }
}
