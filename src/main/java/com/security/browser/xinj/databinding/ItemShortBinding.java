/*
 * Gives typed access to the icon and name views of one shortcut cell and binds no data itself.
 * Both views are mapped by id, and the root comes from its binding tag. setVariable rejects every
 * id, and executeBindings only clears the single dirty bit. bind checks that the root's tag names
 * this layout.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.browser.xinj.R;

public class ItemShortBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView shortIcon;
    private final LinearLayout rootLayout;
    public final TextView shortNameText;
    /**
     * With no variables, bit 1 (a full invalidate) is the only one in use. The initial -1 lasts
     * only until the constructor runs.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageview_short_icon, 1);
        // The icon and the name fill slots 1 and 2 of the mapped array.
        sViewsWithIds.put(R.id.textview_short_name, 2);
    }

    public ItemShortBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots, with the root in slot 0 found by its binding tag.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.shortIcon = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root's binding tag is cleared. The id-mapped icon and name are not re-tagged.
        this.rootLayout.setTag((Object) null);
        this.shortNameText = (TextView) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The bit keeps hasPendingBindings true until the scheduled pass runs.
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
        // Every id returns false because there is nothing to store.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // There are no views to update, so the pass only resets the flags.
            this.mDirtyFlags = 0;
        }
    }

    public static ItemShortBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view with any other tag is refused before its children are cast.
        if (!"layout/item_short_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemShortBinding(bindingComponent, view);
    }

}
