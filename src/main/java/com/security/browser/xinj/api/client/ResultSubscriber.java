/*
 * Base subscriber that turns Rx callbacks into onSuccess and onFailure: each item goes to
 * onSuccess. An error dismisses the loading dialog and becomes a user-facing message. Timeouts and
 * refused connections share one message, an unknown host gets another, and any other error passes
 * on its own exception message, which may be null.
 */
package com.security.browser.xinj.api.client;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

/**
 * 封装Subscriber
 */
public abstract class ResultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        LoadingDialog.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        LoadingDialog.dismiss();
        String errorMsg;
        if (e instanceof SocketTimeoutException) {//请求超时
            errorMsg = "网络中断，请检查您的网络状态";
        } else if (e instanceof ConnectException) {
            errorMsg = "网络中断，请检查您的网络状态";
        } else if (e instanceof UnknownHostException) {
            errorMsg = "网络未打开，请检查您的网络状态";
        } else {
            errorMsg = e.getMessage();
        }
        onFailure(errorMsg);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * 成功回调
     */
    public abstract void onSuccess(T data);

    /**
     * 失败或者错误方法
     */
    public abstract void onFailure(String msg);
}
