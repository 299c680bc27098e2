/*
 * Forwards a tap on a keyword's name text to HistoryKeywordAdapter.onKeywordClick, passing the
 * adapter position captured when the row was bound.
 */
package com.security.browser.xinj.adapter;

import android.view.View;

final class KeywordClickListener implements View.OnClickListener {

    private final HistoryKeywordAdapter adapter;
    private final int position;

    private KeywordClickListener(HistoryKeywordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(HistoryKeywordAdapter adapter, int position) {
        return new KeywordClickListener(adapter, position);
    }

    @Override
    public void onClick(final View view) {
        adapter.onKeywordClick(position, view);
    }
}
