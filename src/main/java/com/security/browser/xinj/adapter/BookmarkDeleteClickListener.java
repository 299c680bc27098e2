/*
 * Forwards a tap on a bookmark row's delete control to BookmarkListAdapter.deleteBookmark, passing
 * the entry and row index that were captured when the row was bound. The private constructor means
 * the static create factory is the only way to build one, and getView calls it on every bind.
 */
package com.security.browser.xinj.adapter;

import android.view.View;

import com.security.browser.xinj.model.BookMarkEntry;

final class BookmarkDeleteClickListener implements View.OnClickListener {

    private final HistoryBookmarkPagerAdapter.BookmarkListAdapter adapter;
    private final BookMarkEntry entry;
    /**
     * Row index at bind time, passed unchanged as the index that deleteBookmark removes from
     * bookmarkList.
     */
    private final int position;

    private BookmarkDeleteClickListener(HistoryBookmarkPagerAdapter.BookmarkListAdapter adapter,
                                        BookMarkEntry entry, int position) {
        this.adapter = adapter;
        this.entry = entry;
        this.position = position;
    }

    public static View.OnClickListener create(HistoryBookmarkPagerAdapter.BookmarkListAdapter adapter,
                                              BookMarkEntry entry, int position) {
        return new BookmarkDeleteClickListener(adapter, entry, position);
    }

    @Override
    public void onClick(final View view) {
        adapter.deleteBookmark(entry, position, view);
    }
}
