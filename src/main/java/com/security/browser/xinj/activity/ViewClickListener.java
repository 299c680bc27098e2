package com.security.browser.xinj.activity;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
    private final MainActivity.TabPagerAdapter adapter;
    private final View tabView;
    private final int position;

    private ViewClickListener(MainActivity.TabPagerAdapter tabPagerAdapter, View view, int i) {
        this.adapter = tabPagerAdapter;
        this.tabView = view;
        this.position = i;
    }

    public static View.OnClickListener create(MainActivity.TabPagerAdapter tabPagerAdapter, View view, int i) {
        return new ViewClickListener(tabPagerAdapter, view, i);
    }

    @Override
    public void onClick(View view) {
        this.adapter.onCloseTabClick(this.tabView, this.position, view);
    }
}
