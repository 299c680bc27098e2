/*
 * Builds an Rx transformer that shows the shared loading dialog when a request is subscribed, runs
 * the request on the io scheduler, delivers results on the main thread and unsubscribes when the
 * activity stops. It is meant to pair with ResultSubscriber, whose completion and error handlers
 * dismiss the dialog.
 */
package com.security.browser.xinj.api.client;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class LoadingTransformer<T> {

    private String message;

    public LoadingTransformer(String message) {
        this.message = message;
    }

    public Observable.Transformer<T, T> applyLoading(final RxAppCompatActivity activity) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                LoadingDialog.show(activity, message);
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.STOP));
            }
        };
    }
}
