package com.security.browser.xinj.activity;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {
    private final MainActivity.TabPagerAdapter adapter;
    private final int position;

    private PositionClickListener(MainActivity.TabPagerAdapter tabPagerAdapter, int i) {
        this.adapter = tabPagerAdapter;
        this.position = i;
    }

    public static View.OnClickListener create(MainActivity.TabPagerAdapter tabPagerAdapter, int i) {
        return new PositionClickListener(tabPagerAdapter, i);
    }

    @Override
    public void onClick(View view) {
        this.adapter.selectTab(this.position, view);
    }
}
