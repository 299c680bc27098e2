/*
 * Holds the views of the file-download screen, including two RecyclerViews, an empty-state
 * RelativeLayout and an info TextView. It also pushes a ToolbarModel into the included toolbar
 * binding. Model and toolbar changes set bits in dirtyFlags; executeBindings reads and clears
 * them, and re-sets the toolbar's model when the model bit or the full-invalidation bit is
 * present.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.security.browser.xinj.R;
import com.security.browser.xinj.model.ToolbarModel;

public class FileDownBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;
    public final LinearLayout llContent;
    private final LinearLayout rootLayout;
    public final RecyclerView rvDownApp;
    public final RelativeLayout rlFileDownNull;
    public final RecyclerView rvDown;
    public final TextView tvChangeAppInfo;
    public final ToolbarBinding toolbar;
    private ToolbarModel toolbarModel;
    /**
     * Bit 1 means the toolbar changed, bit 2 means the model changed, and bit 4 means full
     * invalidation. The starting value of -1 is replaced by 4 when the constructor calls
     * invalidateAll.
     */
    private long dirtyFlags = -1;

    static {
        includedLayouts = new IncludedLayouts(7);
        // The toolbar layout is included below the root, and its binding takes slot 2, because
        // slot 1 is llContent.
        includedLayouts.setIncludes(0, new String[]{"toolbar"}, new int[]{2}, new int[]{R.layout.toolbar});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.rv_down, 3);
        viewIdMap.put(R.id.rl_file_down_null, 4);
        viewIdMap.put(R.id.text_file_change_app_info, 5);
        viewIdMap.put(R.id.recycler_down_app, 6);
    }

    public FileDownBinding(DataBindingComponent bindingComponent, View root) {
        // 2 observable local fields: id 0 is the toolbar and id 1 is the model.
        super(bindingComponent, root, 2);
        // Seven slots, 0 to 6: root, llContent, toolbar, and the four views mapped to slots 3 to
        // 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap);
        this.llContent = (LinearLayout) bindings[1];
        // llContent is a tagged view, so its tag is cleared once mapping has found it.
        this.llContent.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared too; setRootTag then stores this binding on the root view.
        this.rootLayout.setTag(null);
        this.rvDownApp = (RecyclerView) bindings[6];
        this.rlFileDownNull = (RelativeLayout) bindings[4];
        this.rvDown = (RecyclerView) bindings[3];
        this.tvChangeAppInfo = (TextView) bindings[5];
        this.toolbar = (ToolbarBinding) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Setting 4 replaces any partial bits, because a full invalidation already makes
            // executeBindings push the model.
            this.dirtyFlags = 4;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Also reports pending work when only the toolbar has unapplied changes.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable 6 is the only one handled; any other id leaves state unchanged and returns
            // false.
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
        // Registering the new model under local id 1 routes its change events to onModelChanged.
        updateRegistration(1, toolbarModel);
        this.toolbarModel = toolbarModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        // Announces the change to variable 6 and then requests a rebind.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Sends each observed slot to its handler; unknown slot ids return false.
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
                    // Field 0 of the toolbar sets bit 1; other fields change nothing.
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
                    // Field 0 of the model sets bit 2, the same bit setToolbarModel uses.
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
            // Taking and clearing the flags inside the lock keeps bits that are set during this
            // pass for the next rebind.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarModel model = this.toolbarModel;
        // Example: a flags value of 3 gives 3 & 6 = 2, so the model is pushed; a value of 1 gives
        // 0, so only the toolbar's own work runs.
        if ((dirtyFlags & 6) != 0) {
            this.toolbar.setModel(model);
        }
        // Runs the toolbar's pending bindings in every pass, so its updates land together with
        // this binding's.
        this.toolbar.executePendingBindings();
    }

    public static FileDownBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any root whose tag is not the file-download layout tag causes a RuntimeException.
        if ("layout/activity_file_down_0".equals(view.getTag())) {
            return new FileDownBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
