/*
 * Defers InitialPageActivity.navigateToMain behind a Runnable: create captures the activity, and
 * each run call invokes navigateToMain on it, on whichever thread runs it.
 */
package com.security.browser.xinj.activity;

final class InitialPageRunnable implements Runnable {
    private final InitialPageActivity activity;

    private InitialPageRunnable(InitialPageActivity initialPageActivity) {
        this.activity = initialPageActivity;
    }

    public static Runnable create(InitialPageActivity initialPageActivity) {
        return new InitialPageRunnable(initialPageActivity);
    }

    @Override
    public void run() {
        this.activity.navigateToMain();
    }
}
