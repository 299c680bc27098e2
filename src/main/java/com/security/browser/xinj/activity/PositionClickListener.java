/*
 * Binds a fixed tab position to a click listener: create captures the MainActivity.TabPagerAdapter
 * and the position, and every click forwards both, plus the clicked view, to selectTab.
 */
package com.security.browser.xinj.activity;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {
    private final MainActivity.TabPagerAdapter adapter;
    private final int position;

    private PositionClickListener(MainActivity.TabPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(MainActivity.TabPagerAdapter adapter, int position) {
        return new PositionClickListener(adapter, position);
    }

    @Override
    public void onClick(View view) {
        this.adapter.selectTab(this.position, view);
    }
}
