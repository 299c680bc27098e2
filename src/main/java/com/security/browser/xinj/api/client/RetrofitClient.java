/*
 * Lazily builds and caches one Retrofit instance and the ApiService proxy it generates, both in
 * static fields shared by every subclass such as ApiManager. The client logs full request and
 * response bodies, parses JSON with Gson and adapts calls to RxJava Observables.
 */
package com.security.browser.xinj.api.client;

import com.security.browser.xinj.api.ApiService;
import com.security.browser.xinj.constant.ApiConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit;
    private static ApiService apiService;

    // 构造Retrofit实例
    private static Retrofit createRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(interceptor);
            // ApiConfig.baseUrl is read only here, on the first build, so later changes to it do
            // not reach the cached client.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.baseUrl)
                    .client(clientBuilder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            return retrofit;
        }
        return retrofit;
    }

    /**
     * 对外提供ApiService实例的方法，代理模式。
     * 在ApiManager中被调用，ApiManager将被用户调用。
     */
    protected static ApiService getApiService() {
        if (apiService == null)
            apiService = createRetrofit().create(ApiService.class);
        return apiService;
    }
}
