/*
 * Gives access to the history screen's bookmarks and record buttons, its ViewPager and a container
 * layout, and forwards a ToolbarModel into the included toolbar binding. Setters and change events
 * set bits in dirtyFlags. executeBindings snapshots and clears the bits, passes the model to the
 * toolbar when bit 2 or 4 is set, and then flushes the toolbar's own pending bindings.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.security.browser.xinj.R;
import com.security.browser.xinj.model.ToolbarModel;

public class HistoryBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;
    public final Button btnBookmarks;
    public final Button btnRecord;
    public final LinearLayout historyLayout;
    private final LinearLayout rootLayout;
    public final ToolbarBinding toolbar;
    private ToolbarModel toolbarModel;
    public final ViewPager vpHistory;
    /**
     * Bit 1 means the toolbar changed, bit 2 means the model changed, and bit 4 means full
     * invalidation. The value of -1 only lasts until the constructor's invalidateAll sets 4.
     */
    private long dirtyFlags = -1;

    static {
        includedLayouts = new IncludedLayouts(6);
        // The toolbar include hangs off the root, and its binding is stored in slot 1.
        includedLayouts.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.linearLayout, 2);
        viewIdMap.put(R.id.btn_history_bookmarks, 3);
        viewIdMap.put(R.id.btn_history_record, 4);
        viewIdMap.put(R.id.vp_history_two, 5);
    }

    public HistoryBinding(DataBindingComponent bindingComponent, View root) {
        // 2 local fields are observed: id 0 for the toolbar and id 1 for the model.
        super(bindingComponent, root, 2);
        // Six slots: the root, the toolbar, and the views mapped to slots 2 to 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap);
        this.btnBookmarks = (Button) bindings[3];
        this.btnRecord = (Button) bindings[4];
        this.historyLayout = (LinearLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the root's tag after mapping; setRootTag then ties this binding to the root
        // view.
        this.rootLayout.setTag(null);
        this.toolbar = (ToolbarBinding) bindings[1];
        this.vpHistory = (ViewPager) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // A plain assignment, because bit 4 on its own already makes the next pass push the
            // model.
            this.dirtyFlags = 4;
        }
        // Invalidating the toolbar means its bindings are rebuilt in the same pass.
        this.toolbar.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // This binding counts as pending while the toolbar still has work.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Accepts only variable id 6; other ids return false and leave the binding untouched.
            case 6:
                setToolbarModel((ToolbarModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setToolbarModel(ToolbarModel toolbarModel) {
        // Local id 1 is where the model's change events are registered, so they reach
        // onModelChanged.
        updateRegistration(1, toolbarModel);
        this.toolbarModel = toolbarModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        // Observers of this binding are told that variable 6 changed, and a rebind is scheduled.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the toolbar and slot 1 is the model; a change in any other slot is not
        // reported.
        switch (localFieldId) {
            case 0:
                return onToolbarChanged((ToolbarBinding) object, fieldId);
            case 1:
                return onModelChanged((ToolbarModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onToolbarChanged(ToolbarBinding Toolbar, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    // Only field 0 marks the toolbar dirty; other field ids return false.
                    this.dirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onModelChanged(ToolbarModel Model, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    // A model event sets bit 2, so the toolbar receives the model again.
                    this.dirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Bits set by another thread after this point cause a new pass instead of being
            // cleared unseen.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarModel model = this.toolbarModel;
        // With flags of 2, 2 & 6 = 2 and the model is pushed; with flags of 1, 1 & 6 = 0 and the
        // push is skipped.
        if ((dirtyFlags & 6) != 0) {
            this.toolbar.setModel(model);
        }
        // The toolbar's own pending work is applied on every pass.
        this.toolbar.executePendingBindings();
    }

    public static HistoryBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged as the history layout is accepted; any other tag throws.
        if ("layout/activity_history_0".equals(view.getTag())) {
            return new HistoryBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
