/*
 * Binds the splash layout, whose root is a single ImageView. It has no variables and no observed
 * fields, so invalidateAll sets a flag, hasPendingBindings reports it until a pass runs, and
 * executeBindings only clears it.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

public class InitialPageBinding extends ViewDataBinding {
    /**
     * No includes and no extra view ids, so mapBindings fills only slot 0, the root.
     */
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = null;
    private final ImageView splashImage;
    private long dirtyFlags = -1;

    public InitialPageBinding(DataBindingComponent bindingComponent, View root) {
        // 0 local fields are observed, so onFieldChange is never given anything to track.
        super(bindingComponent, root, 0);
        // One slot, holding the root ImageView.
        Object[] bindings = mapBindings(bindingComponent, root, 1, includedLayouts, viewIdMap);
        this.splashImage = (ImageView) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag attaches this binding to it.
        this.splashImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only bit this binding uses. It marks that a pass is still needed.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings has run once.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // No variable id is recognised, so every call returns false.
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change can mark the binding dirty.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Resets the flag to 0; there are no views or values to update.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static InitialPageBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the view's tag names the splash layout root.
        if ("layout/activity_initial_page_0".equals(view.getTag())) {
            return new InitialPageBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
