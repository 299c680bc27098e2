/*
 * Holds the views of one keyword row and copies the name of a HistoryEntry into nameText.
 * setEntry, or setVariable with id 3, stores the entry, marks it dirty and asks for a rebind. The
 * data binding library later runs executeBindings, which takes and clears the dirty bits under the
 * lock and writes the text. bind accepts only a view whose tag marks it as this layout. findIcon
 * and removeLayout are exposed to callers but not bound here.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.security.browser.xinj.R;
import com.security.browser.xinj.model.HistoryEntry;

public class ItemHistoryKeywordBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView findIcon;
    private final LinearLayout rootLayout;
    public final RelativeLayout removeLayout;
    public final TextView nameText;
    private HistoryEntry entry;
    /**
     * Dirty bits: 1 means the entry changed and 2 forces a full rebind. The starting value of -1
     * has every bit set until the constructor's invalidateAll narrows it to 2.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_history_find, 2);
        sViewsWithIds.put(R.id.rl_history_remove, 3);
    }

    public ItemHistoryKeywordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots. Slots 0 and 1 come from binding tags in the layout, and slots 2 and 3 come
        // from the ids listed above.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.findIcon = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Views found through binding tags have that tag cleared. findIcon and removeLayout are
        // found by id and keep their tags.
        this.rootLayout.setTag((Object) null);
        this.removeLayout = (RelativeLayout) bindings[3];
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // Assigning 2 instead of OR-ing it in loses nothing, because bit 2 alone passes the mask 3
        // that executeBindings tests.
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
            case 3:
                this.setEntry((HistoryEntry) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setEntry(HistoryEntry entry) {
        this.entry = entry;
        synchronized (this) {
            // The bit is set under the same lock that executeBindings uses for its read-and-reset,
            // so it is not lost between those two steps.
            this.mDirtyFlags |= 1;
        }
        // This is the same id that setVariable routes to this setter.
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The copy and the reset happen in one locked step. A setEntry that arrives while the
            // views are being written leaves its bit for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        java.lang.String entryName = null;
        HistoryEntry entry = this.entry;

        // Mask 3 covers both bits. After setEntry the flags are 1, after invalidateAll they are 2,
        // and 1 & 3 and 2 & 3 are both non-zero.
        if ((dirtyFlags & 3) != 0) {


            // A null entry leaves entryName null, and that null is still written to nameText
            // below.
            if (entry != null) {
                // read entry.name
                entryName = entry.getName();
            }
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.nameText, entryName);
        }
    }

    public static ItemHistoryKeywordBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view that was not inflated from this layout is rejected before the constructor casts
        // its children.
        if (!"layout/item_history_keyword_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHistoryKeywordBinding(bindingComponent, view);
    }

}
