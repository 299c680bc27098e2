/*
 * Used with onErrorResumeNext to replace any error with an empty Observable, so the stream
 * completes without emitting. One stateless instance is shared.
 */
package com.security.browser.xinj.adapter;

import rx.Observable;
import rx.functions.Func1;

final class EmptyErrorFunc implements Func1 {
    private static final EmptyErrorFunc INSTANCE = new EmptyErrorFunc();

    private EmptyErrorFunc() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object throwable) {
        return Observable.empty();
    }
}
