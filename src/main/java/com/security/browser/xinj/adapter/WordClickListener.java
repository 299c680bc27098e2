/*
 * Forwards a tap on a suggestion row to WordSuggestionAdapter.onWordClick, passing the row
 * position captured when the row was bound.
 */
package com.security.browser.xinj.adapter;

import android.view.View;

final class WordClickListener implements View.OnClickListener {

    private final WordSuggestionAdapter adapter;
    private final int position;

    private WordClickListener(WordSuggestionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(WordSuggestionAdapter adapter, int position) {
        return new WordClickListener(adapter, position);
    }

    @Override
    public void onClick(final View view) {
        adapter.onWordClick(position, view);
    }
}
