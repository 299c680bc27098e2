package com.security.browser.xinj.activity;

import java.lang.invoke.LambdaForm$Hidden;

final class InitialPageRunnable implements Runnable {
    private final InitialPageActivity activity;

    private InitialPageRunnable(InitialPageActivity initialPageActivity) {
        this.activity = initialPageActivity;
    }

    public static Runnable create(InitialPageActivity initialPageActivity) {
        return new InitialPageRunnable(initialPageActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.activity.navigateToMain();
    }
}
