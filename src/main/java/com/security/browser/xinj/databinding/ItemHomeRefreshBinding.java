/*
 * Gives typed access to the views of a footer row (a progress bar, a text view and the root)
 * without binding any data. setVariable rejects every id, and executeBindings only clears the
 * dirty flag. bind checks that the root's tag names this layout before the constructor maps the
 * views.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.security.browser.xinj.R;

public class ItemHomeRefreshBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final ProgressBar progressBar;
    public final TextView footText;
    private final LinearLayout rootLayout;
    /**
     * There is a single bit, because the only possible change is a full invalidate.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // The progress bar and the text are found by id, not by binding tag, so the constructor
        // leaves their tags untouched.
        sViewsWithIds.put(R.id.foot_view_item_pb, 1);
        sViewsWithIds.put(R.id.foot_view_item_tv, 2);
    }

    public ItemHomeRefreshBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root, taken from its binding tag, and 1 and 2 are the id-mapped
        // views above.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.progressBar = (ProgressBar) bindings[1];
        this.footText = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root carried a binding tag, so it is the only view whose tag is cleared.
        this.rootLayout.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Setting bit 1 makes hasPendingBindings report true until the next executeBindings
            // clears it.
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
        // No variables are declared, so every id is refused and nothing is stored.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // There is no view to update, so the pass consists only of resetting the flags to
            // zero.
            this.mDirtyFlags = 0;
        }
    }

    public static ItemHomeRefreshBinding bind(View view, DataBindingComponent bindingComponent) {
        // A mismatched tag throws a RuntimeException naming the tag that was found.
        if (!"layout/item_home_refresh_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomeRefreshBinding(bindingComponent, view);
    }

}
