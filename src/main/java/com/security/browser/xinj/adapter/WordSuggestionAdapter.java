/*
 * Lists suggested words as RecyclerView rows in InputActivity, one row per element of the words
 * array and all using the item_lenov_word layout. A tap goes through WordClickListener to
 * onWordClick, which returns the word to the calling activity through setResult and finishes
 * InputActivity.
 */
package com.security.browser.xinj.adapter;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.security.browser.xinj.R;
import com.security.browser.xinj.activity.InputActivity;
import com.security.browser.xinj.activity.MainActivity;
import com.security.browser.xinj.databinding.ItemLenovWordBinding;

/**
 * 描述：InputActivity中输入框的联想词列表的adapter
 */
public class WordSuggestionAdapter extends RecyclerView.Adapter{

    private InputActivity activity;
    /**
     * Count and binding read this array on every call, so a replaced array is what later counts
     * and binds see.
     */
    public String[] words;
    private LayoutInflater inflater;

    public WordSuggestionAdapter(InputActivity activity, String[] words) {
        this.words = words;
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class WordViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
        final T binding;

        WordViewHolder(T binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public T getBinding() {
            return binding;
        }
    }

    /**
     * Every row uses the same layout, so viewType does not change what is inflated.
     */
    public WordViewHolder createWordHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(
                inflater, R.layout.item_lenov_word, parent,
                false);
        return new WordSuggestionAdapter.WordViewHolder<>(binding);
    }

    public void bindWord(WordViewHolder holder, int position) {
        ItemLenovWordBinding binding = (ItemLenovWordBinding) holder.getBinding();
        binding.wordText.setText(words[position]);
        // The whole click area carries the listener, which captures this position.
        binding.lenovClickLayout.setOnClickListener(WordClickListener.create(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWordHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWord((WordViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return words.length;
    }

    /**
     * Same flow as keyword selection: checkEngine always carries InputActivity.engine. Only a
     * non-empty word is returned as inputUrl with result code 1, and an empty string finishes
     * without a result being set here.
     */
    void onWordClick(int position, final View view) {
        Intent intent = new Intent(activity,MainActivity.class);
        intent.putExtra("checkEngine", InputActivity.engine);
        String word = words[position];
        if(!word.isEmpty()) {
            intent.putExtra("inputUrl", word);
            activity.setResult(1, intent);
        }
        activity.finish();
    }

}
