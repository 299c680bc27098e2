/*
 * Forwards a tap on the clear-all row of the keyword history list to
 * HistoryKeywordAdapter.onClearClick, holding only the adapter because clearing needs no row
 * index.
 */
package com.security.browser.xinj.adapter;

import android.view.View;

final class ClearHistoryClickListener implements View.OnClickListener {

    private final HistoryKeywordAdapter adapter;

    private ClearHistoryClickListener(HistoryKeywordAdapter adapter) {
        this.adapter = adapter;
    }

    public static View.OnClickListener create(HistoryKeywordAdapter adapter) {
        return new ClearHistoryClickListener(adapter);
    }

    @Override
    public void onClick(final View view) {
        adapter.onClearClick(view);
    }
}
