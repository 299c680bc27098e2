/*
 * Binds a ToolbarModel's title to a single Toolbar that is the root of the layout. Changes are
 * recorded as bits in mDirtyFlags: bit 1 means the model was replaced or reported field 0, bit 2
 * means it reported field 5, and bit 4 means a full invalidate. executeBindings reads and clears
 * those bits under the lock, then sets the title if any bit was set.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.security.browser.xinj.model.ToolbarModel;

public class ToolbarBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final android.support.v7.widget.Toolbar toolbar;
    private com.security.browser.xinj.model.ToolbarModel model;
    /**
     * The constructor's invalidateAll overwrites this value with 4 before any binding pass runs.
     */
    private long mDirtyFlags = -1L;

    public ToolbarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Maps the layout's one view into bindings. Index 0 is the root itself, cast to Toolbar.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.toolbar = (android.support.v7.widget.Toolbar)bindings[0];
        this.toolbar.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 4;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 6:
                this.setModel((ToolbarModel)variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setModel(ToolbarModel model) {
        // Registers the new model at local field id 0, so its property callbacks reach
        // onFieldChange with localFieldId 0.
        this.updateRegistration(0, model);
        this.model = model;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onModelChanged((ToolbarModel)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onModelChanged(ToolbarModel modelParam, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                }

                return true;
            case 5:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                }

                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ToolbarModel model = this.model;

        String modelTitle = null;
        // Mask 7 covers all three dirty bits. For example, after setModel (1) and a field 5 change
        // (2) the flags are 3, so the title is read once and applied. With a null model, the title
        // is set to null.
        if ((dirtyFlags & 7L) != 0L && model != null) {
            modelTitle = model.getTitle();
        }

        if ((dirtyFlags & 7L) != 0L) {
            this.toolbar.setTitle(modelTitle);
        }

    }

    public static ToolbarBinding bindView(View root, DataBindingComponent bindingComponent) {
        // The root must carry this layout tag. Any other tag, including none, throws instead of
        // binding.
        if (!"layout/toolbar_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + root.getTag());
        } else {
            return new ToolbarBinding(bindingComponent, root);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
}
