/*
 * Forwards a tap on a bookmark row to BookmarkListAdapter.openBookmark with the row index captured
 * at bind time. It holds no entry, so the adapter looks the bookmark up by that index only when
 * the tap happens.
 */
package com.security.browser.xinj.adapter;

import android.view.View;

final class BookmarkItemClickListener implements View.OnClickListener {

    private final HistoryBookmarkPagerAdapter.BookmarkListAdapter adapter;
    private final int position;

    private BookmarkItemClickListener(HistoryBookmarkPagerAdapter.BookmarkListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(HistoryBookmarkPagerAdapter.BookmarkListAdapter adapter, int position) {
        return new BookmarkItemClickListener(adapter, position);
    }

    @Override
    public void onClick(final View view) {
        adapter.openBookmark(position, view);
    }
}
