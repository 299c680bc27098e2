/*
 * Error side effect for Rx streams: prints the stack trace before later operators handle the
 * error. One shared instance is used, and its argument must be a Throwable.
 */
package com.security.browser.xinj.adapter;

import rx.functions.Action1;

final class StackTraceLogger implements Action1 {
    private static final StackTraceLogger INSTANCE = new StackTraceLogger();

    private StackTraceLogger() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
