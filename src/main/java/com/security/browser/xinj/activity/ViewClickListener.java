/*
 * Binds a tab's close control to its adapter: create captures the MainActivity.TabPagerAdapter,
 * the tab's view and its position, and each click passes them, with the clicked view, to
 * onCloseTabClick.
 */
package com.security.browser.xinj.activity;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
    private final MainActivity.TabPagerAdapter adapter;
    private final View tabView;
    private final int position;

    private ViewClickListener(MainActivity.TabPagerAdapter adapter, View tabView, int position) {
        this.adapter = adapter;
        this.tabView = tabView;
        this.position = position;
    }

    public static View.OnClickListener create(MainActivity.TabPagerAdapter adapter, View tabView, int position) {
        return new ViewClickListener(adapter, tabView, position);
    }

    @Override
    public void onClick(View view) {
        this.adapter.onCloseTabClick(this.tabView, this.position, view);
    }
}
