/*
 * Backs the RecyclerView of past search keywords in InputActivity. Row 0 is a clear-all row and
 * each later row shows one HistoryEntry; the constructor loads all entries from HistoryManager and
 * inserts a null at index 0, so list indexes equal adapter positions. Taps come back through
 * KeywordClickListener, HistoryRemoveClickListener and ClearHistoryClickListener. Picking a
 * keyword returns it to the caller through setResult and finishes the activity, while remove and
 * clear update both the store and the in-memory list.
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
import com.security.browser.xinj.databinding.ItemHistoryDeleteBinding;
import com.security.browser.xinj.databinding.ItemHistoryKeywordBinding;
import com.security.browser.xinj.database.HistoryManager;
import com.security.browser.xinj.model.HistoryEntry;

import java.util.List;

public class HistoryKeywordAdapter extends RecyclerView.Adapter {

    /**
     * Index 0 holds null for the clear-all row and entries start at index 1, so adapter position p
     * reads element p.
     */
    private List<HistoryEntry> historyKeywords;
    private HistoryManager keywordStore;
    private LayoutInflater inflater;
    private final InputActivity activity;

    public HistoryKeywordAdapter(InputActivity activity, HistoryManager keywordStore) {
        this.activity = activity;
        this.keywordStore = keywordStore;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list returned by getAll is later changed in place by add, remove and clear, so it
        // must be mutable.
        this.historyKeywords = this.keywordStore.getAll();
        // 第0项为清空历史的条目
        this.historyKeywords.add(0, null);
    }

    /**
     * Holds whichever binding type the row was inflated with; callers cast it back according to
     * the row's view type.
     */
    static class HistoryKeywordViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
        final T binding;

        HistoryKeywordViewHolder(T binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public T getBinding() {
            return binding;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for the clear-all row and type 1 for keyword rows; both creation and binding
        // branch on this split.
        return position == 0 ? 0 : 1;
    }

    public HistoryKeywordViewHolder createKeywordViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            ItemHistoryDeleteBinding binding = DataBindingUtil.inflate(inflater,R.layout.item_history_delete,parent,false);
            return new HistoryKeywordViewHolder<>(binding);
        } else {
            ItemHistoryKeywordBinding binding = DataBindingUtil.inflate(inflater,R.layout.item_history_keyword,parent,false);
            return new HistoryKeywordViewHolder<>(binding);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeywordViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKeywordViewHolder((HistoryKeywordViewHolder) holder,position);
    }



    public void bindKeywordViewHolder(HistoryKeywordViewHolder holder, int position) {
        // Position 0 is the only null element, so it gets only the clear listener and never reads
        // an entry.
        if (position == 0) {
            ItemHistoryDeleteBinding binding = (ItemHistoryDeleteBinding) holder.getBinding();
            binding.clearAllLayout.setOnClickListener(ClearHistoryClickListener.create(this));
        } else {
            ItemHistoryKeywordBinding binding = (ItemHistoryKeywordBinding) holder.getBinding();
            binding.setEntry(historyKeywords.get(position));
            // The name text opens the keyword, and the separate remove area deletes it; both
            // capture the position at bind time.
            binding.nameText.setOnClickListener(KeywordClickListener.create(this, position));
            binding.removeLayout.setOnClickListener(HistoryRemoveClickListener.create(this, position));
        }
    }

    /**
     * Builds a result intent for MainActivity carrying the static InputActivity.engine as
     * checkEngine. Only a non-empty keyword is added as inputUrl and returned with result code 1;
     * an empty one finishes the activity without a result being set here.
     */
    void onKeywordClick(int position, final View view) {
        Intent intent = new Intent(activity,MainActivity.class);
        intent.putExtra("checkEngine", InputActivity.engine);
        String word = historyKeywords.get(position).getName();
        if(!word.isEmpty()) {
            intent.putExtra("inputUrl", word);
            activity.setResult(1, intent);
        }
        activity.finish();
    }

    void onRemoveClick(int position, final View view) {
        removeEntry(position);
    }

    void onClearClick(final View view) {
        clearAll();
    }

    @Override
    public int getItemCount() {
        // Counts the null row too, so three stored keywords report four items.
        return historyKeywords.size();
    }

    /**
     * Removes the entry object from the store, then the element from the list, then notifies.
     * Example: removing position 2 from [null, a, b, c] deletes b and leaves [null, a, c].
     */
    public void removeEntry(int position) {
        keywordStore.remove(historyKeywords.get(position));
        historyKeywords.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    private void clearAll() {
        // The null placeholder at row 0 is left out of the list handed to the store. After clear
        // the count is 0, so the clear-all row disappears as well.
        keywordStore.removeAll(historyKeywords.subList(1, historyKeywords.size()));
        historyKeywords.clear();
        notifyDataSetChanged();
    }

}
