/*
 * Exposes the clickable container and the word text view of one suggestion row and binds no data.
 * The views are found by id through sViewsWithIds, and only the root comes from a binding tag.
 * setVariable refuses all ids, and executeBindings only resets the dirty flag. bind requires the
 * root's tag to name this layout.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.browser.xinj.R;

public class ItemLenovWordBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout lenovClickLayout;
    private final LinearLayout rootLayout;
    public final TextView wordText;
    /**
     * This holds one bit, for a full invalidate, because no variables exist.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_lenov_click, 1);
        // The two ids fill slots 1 and 2 of the array returned by mapBindings.
        sViewsWithIds.put(R.id.text_lenov_word, 2);
    }

    public ItemLenovWordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots. The root alone is found through its binding tag.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.lenovClickLayout = (LinearLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root is the only view whose tag is cleared. wordText and lenovClickLayout are mapped
        // by id and are not re-tagged.
        this.rootLayout.setTag((Object) null);
        this.wordText = (TextView) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This keeps hasPendingBindings true until the scheduled pass clears the bit.
            this.mDirtyFlags = 1;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id returns false.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Nothing is bound, so clearing the flag is the whole pass.
            this.mDirtyFlags = 0;
        }
    }

    public static ItemLenovWordBinding bind(View view, DataBindingComponent bindingComponent) {
        // A wrong tag throws before the constructor casts any view.
        if (!"layout/item_lenov_word_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemLenovWordBinding(bindingComponent, view);
    }

}
