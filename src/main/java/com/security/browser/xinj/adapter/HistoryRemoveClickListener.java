/*
 * Forwards a tap on a keyword row's remove control to HistoryKeywordAdapter.onRemoveClick, passing
 * the adapter position captured when the row was bound.
 */
package com.security.browser.xinj.adapter;

import android.view.View;

final class HistoryRemoveClickListener implements View.OnClickListener {

    private final HistoryKeywordAdapter adapter;
    private final int position;

    private HistoryRemoveClickListener(HistoryKeywordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(HistoryKeywordAdapter adapter, int position) {
        return new HistoryRemoveClickListener(adapter, position);
    }

    @Override
    public void onClick(final View view) {
        adapter.onRemoveClick(position, view);
    }
}
