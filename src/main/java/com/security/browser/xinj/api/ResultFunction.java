/*
 * Unwraps the HttpResult envelope as an Rx Func1, for example inside map. A resultCode of 0 yields
 * data, and any other code throws ApiException, which Rx delivers to onError.
 */
package com.security.browser.xinj.api;

import com.security.browser.xinj.model.HttpResult;

import rx.functions.Func1;

/**
 * 解析外层
 */
public class ResultFunction<T> implements Func1<HttpResult<T>, T> {

    @Override
    public T call(HttpResult<T> httpResult) {
        return unwrap(httpResult);
    }

    public T unwrap(HttpResult<T> httpResult) {
        if (httpResult.resultCode != 0) {
            throw new ApiException(httpResult.resultCode, httpResult.resultMessage);
        }
        return httpResult.data;
    }
}
