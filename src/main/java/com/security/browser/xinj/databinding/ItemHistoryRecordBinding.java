/*
 * Holds the views of one history record row and writes the name and URL of a HistoryUrlEntry into
 * two text views. setEntry, or setVariable with id 2, stores the entry, sets dirty bit 1 and
 * requests a rebind. executeBindings then snapshots and clears the bits under the lock and
 * refreshes both texts together. iconImage and recordDeleteLayout are mapped by id for callers to
 * use. bind checks the root tag before building the binding.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.browser.xinj.R;
import com.security.browser.xinj.model.HistoryUrlEntry;

public class ItemHistoryRecordBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final FrameLayout recordDeleteLayout;
    public final ImageView iconImage;
    private final LinearLayout rootLayout;
    public final TextView nameText;
    public final TextView urlText;
    private HistoryUrlEntry entry;
    /**
     * Bit 1 marks a new entry and bit 2 forces a full rebind. The value -1 holds every bit only
     * until invalidateAll sets 2 in the constructor.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView, 3);
        sViewsWithIds.put(R.id.fl_history_record_delete, 4);
    }

    public ItemHistoryRecordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots. Slots 0 to 2 are tagged views, and slots 3 and 4 come from the id map above.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.recordDeleteLayout = (FrameLayout) bindings[4];
        this.iconImage = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the tag-found views have their binding tag cleared. The two id-found views are left
        // unchanged.
        this.rootLayout.setTag((Object) null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag((Object) null);
        this.urlText = (TextView) bindings[2];
        this.urlText.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // Bit 2 alone satisfies the mask 3 in executeBindings, so every text is rewritten on the
        // next pass.
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Any id other than 2 returns false and leaves the stored entry unchanged.
            case 2:
                this.setEntry((HistoryUrlEntry) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setEntry(HistoryUrlEntry entry) {
        this.entry = entry;
        synchronized (this) {
            // Setting the bit under the lock keeps it from being erased by a concurrent reset in
            // executeBindings.
            this.mDirtyFlags |= 1;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and the reset are one locked step. A setEntry made during binding sets
            // its bit again and triggers another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        java.lang.String entryName = null;
        java.lang.String entryUrl = null;
        HistoryUrlEntry entry = this.entry;

        // Example: setEntry gives flags 1, and 1 & 3 = 1, so both strings are read. After
        // invalidateAll the flags are 2, and 2 & 3 = 2 gives the same result.
        if ((dirtyFlags & 3) != 0) {


            // Both getters run only for a non-null entry. Otherwise both strings stay null and
            // both views receive null.
            if (entry != null) {
                // read entry.name
                entryName = entry.getName();
                // read entry.url
                entryUrl = entry.getUrl();
            }
        }
        if ((dirtyFlags & 3) != 0) {
            // The name and the URL are written together, so any change to the entry refreshes both
            // views even if only one string differs.
            TextViewBindingAdapter.setText(this.nameText, entryName);
            TextViewBindingAdapter.setText(this.urlText, entryUrl);
        }
    }

    public static ItemHistoryRecordBinding bind(View view, DataBindingComponent bindingComponent) {
        // A wrong tag throws before any cast in the constructor can fail on an unrelated view
        // tree.
        if (!"layout/item_history_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHistoryRecordBinding(bindingComponent, view);
    }

}
