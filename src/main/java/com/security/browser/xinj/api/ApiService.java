/*
 * Declares the HTTP endpoints as a Retrofit interface whose implementation RetrofitClient
 * generates. Each method returns an RxJava Observable that performs the request when it is
 * subscribed. Relative paths resolve against ApiConfig.baseUrl, and the fixed endpoints all send
 * imei, major, minor and area as query parameters. Request bodies arrive as prebuilt RequestBody
 * objects. The Gson converter parses the responses, except for the @Url methods, which return the
 * raw ResponseBody.
 */
package com.security.browser.xinj.api;

import com.security.browser.xinj.model.AppInfo;
import com.security.browser.xinj.model.HttpResult;
import com.security.browser.xinj.model.RecommendAppInfo;
import com.security.browser.xinj.model.WelcomeIconInfo;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("client/")
    Observable<String> postClientInfo(@Body RequestBody requestBody,
                                      @Query("imei") String imei,
                                      @Query("major") int major,
                                      @Query("minor") int minor,
                                      @Query("area") int area);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("support/")
    Observable<HttpResult> postSupport(@Body RequestBody requestBody,
                                       @Query("imei") String imei,
                                       @Query("major") int major,
                                       @Query("minor") int minor,
                                       @Query("area") int area);

    /**
     * Here size comes first and imei last, unlike the other endpoints. Callers pass arguments by
     * position, so the order must match.
     */
    @GET("famous")
    Observable<HttpResult<List<AppInfo>>> getFamousApps(@Query("size") int size,
                                                        @Query("major") int major,
                                                        @Query("minor") int minor,
                                                        @Query("area") int area,
                                                        @Query("imei") String imei);

    @GET("partners")
    Observable<HttpResult<RecommendAppInfo>> getPartnerApps(@Query("imei") String imei,
                                                            @Query("major") int major,
                                                            @Query("minor") int minor,
                                                            @Query("area") int area);

    @GET("welcome")
    Observable<HttpResult<WelcomeIconInfo>> getWelcomeIcon(@Query("imei") String imei,
                                                           @Query("major") int major,
                                                           @Query("minor") int minor,
                                                           @Query("area") int area);

    /**
     * These take a full or relative URL in place of a path. The returned ResponseBody is unparsed,
     * and the consumer must read and close it.
     */
    @GET
    Observable<ResponseBody> getFromUrl(@Url String requestUrl);

    @GET
    Observable<ResponseBody> getFileFromUrl(@Url String requestUrl);

    @GET
    Observable<ResponseBody> getStreamFromUrl(@Url String requestUrl);
}
