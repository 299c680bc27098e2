/*
 * Forwards a tap on a history row's delete control to HistoryListAdapter.deleteHistory, carrying
 * the entry and the row index captured at bind time. The entry is what the store removes, and the
 * index is what leaves historyList. Only the static create factory can build an instance.
 */
package com.security.browser.xinj.adapter;

import android.view.View;

import com.security.browser.xinj.model.HistoryUrlEntry;

final class HistoryDeleteClickListener implements View.OnClickListener {

    private final HistoryBookmarkPagerAdapter.HistoryListAdapter adapter;
    private final HistoryUrlEntry entry;
    private final int position;

    private HistoryDeleteClickListener(HistoryBookmarkPagerAdapter.HistoryListAdapter adapter,
                                        HistoryUrlEntry entry, int position) {
        this.adapter = adapter;
        this.entry = entry;
        this.position = position;
    }

    public static View.OnClickListener create(HistoryBookmarkPagerAdapter.HistoryListAdapter adapter,
                                              HistoryUrlEntry entry, int position) {
        return new HistoryDeleteClickListener(adapter, entry, position);
    }

    @Override
    public void onClick(final View view) {
        adapter.deleteHistory(entry, position, view);
    }
}
