/*
 * Forwards a tap on a history row to HistoryListAdapter.openHistory with the entry captured at
 * bind time. Because it holds the entry itself rather than an index, the URL it opens is the one
 * that was shown when the row was bound.
 */
package com.security.browser.xinj.adapter;

import android.view.View;

import com.security.browser.xinj.model.HistoryUrlEntry;

final class HistoryItemClickListener implements View.OnClickListener {

    private final HistoryBookmarkPagerAdapter.HistoryListAdapter adapter;
    private final HistoryUrlEntry entry;

    private HistoryItemClickListener(HistoryBookmarkPagerAdapter.HistoryListAdapter adapter,
                                        HistoryUrlEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    public static View.OnClickListener create(HistoryBookmarkPagerAdapter.HistoryListAdapter adapter,
                                              HistoryUrlEntry entry) {
        return new HistoryItemClickListener(adapter, entry);
    }

    @Override
    public void onClick(final View view) {
        adapter.openHistory(entry, view);
    }
}
