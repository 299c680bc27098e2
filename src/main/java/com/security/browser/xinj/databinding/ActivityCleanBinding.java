/*
 * Holds typed references to the views of the clean screen and forwards a ToolbarModel into the
 * included toolbar binding. Setting the model, or a change event, sets bits in dirtyFlags and
 * requests a rebind. executeBindings later snapshots and clears those bits, passes the model to
 * the toolbar when bit 0x2 or 0x4 is set, and then runs the toolbar's own pending bindings.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.security.browser.xinj.R;
import com.security.browser.xinj.model.ToolbarModel;

public class ActivityCleanBinding extends ViewDataBinding {
    /**
     * The root (slot 0) includes the toolbar layout, and that binding lands in slot 1.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps each view id to its slot in the bindings array, using slots 2 to 12.
     */
    private static final SparseIntArray viewIdMap;
    public final Button btnCleanAll;
    public final ImageView ivCleanCache;
    public final ImageView ivCleanCookie;
    public final ImageView ivCleanFrom;
    public final ImageView ivCleanHistory;
    public final ImageView ivCleanPassword;
    public final LinearLayout llCleanCache;
    public final LinearLayout llCleanCookie;
    public final LinearLayout llCleanFrom;
    public final LinearLayout llCleanHistory;
    public final LinearLayout llCleanPassword;
    private final LinearLayout rootLayout;
    public final ToolbarBinding toolbar;
    private ToolbarModel toolbarModel;
    /**
     * Bit meanings: 0x1 means the toolbar changed, 0x2 means the model changed, and 0x4 means a
     * full invalidation. The constructor's call to invalidateAll replaces the starting value of -1
     * with 0x4.
     */
    private long dirtyFlags = -1;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(13);
        includedLayouts.setIncludes(0,
                new String[]{"toolbar"},
                new int[]{1},
                new int[]{R.layout.toolbar});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ll_clean_cache, 2);
        viewIdMap.put(R.id.iv_clean_cache, 3);
        viewIdMap.put(R.id.ll_clean_password, 4);
        viewIdMap.put(R.id.iv_clean_password, 5);
        viewIdMap.put(R.id.ll_clean_from, 6);
        viewIdMap.put(R.id.iv_clean_from, 7);
        viewIdMap.put(R.id.ll_clean_cookie, 8);
        viewIdMap.put(R.id.iv_clean_cookie, 9);
        viewIdMap.put(R.id.ll_clean_history, 10);
        viewIdMap.put(R.id.iv_clean_history, 11);
        viewIdMap.put(R.id.btn_clean_all, 12);
    }

    public ActivityCleanBinding(DataBindingComponent bindingComponent, View root) {
        // Declares 2 observable local fields: id 0 for the toolbar binding and id 1 for the model.
        super(bindingComponent, root, 2);
        // The slot count of 13 is the highest slot index (12) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includedLayouts, viewIdMap);
        this.btnCleanAll = (Button) bindings[12];
        this.ivCleanCache = (ImageView) bindings[3];
        this.ivCleanCookie = (ImageView) bindings[9];
        this.ivCleanFrom = (ImageView) bindings[7];
        this.ivCleanHistory = (ImageView) bindings[11];
        this.ivCleanPassword = (ImageView) bindings[5];
        this.llCleanCache = (LinearLayout) bindings[2];
        this.llCleanCookie = (LinearLayout) bindings[8];
        this.llCleanFrom = (LinearLayout) bindings[6];
        this.llCleanHistory = (LinearLayout) bindings[10];
        this.llCleanPassword = (LinearLayout) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then attaches this binding to the root
        // view.
        this.rootLayout.setTag(null);
        this.toolbar = (ToolbarBinding) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns the value instead of OR-ing it in, because 0x4 alone already forces the
            // model to be pushed.
            dirtyFlags = 0x4L;
        }
        // The toolbar is invalidated as well, so its own bindings run again on the next pass.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work inside the toolbar also counts as pending here.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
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
        // Registers the model under local id 1, so its change events reach onFieldChange.
        updateRegistration(1, toolbarModel);
        this.toolbarModel = toolbarModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that variable 6 changed, then schedules executeBindings.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId identifies which observed object fired; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onToolbarChanged((ToolbarBinding) object, fieldId);
            case 1:
                return onModelChanged((ToolbarModel) object, fieldId);
        }
        return false;
    }

    private boolean onToolbarChanged(ToolbarBinding Toolbar, int fieldId) {
        switch (fieldId) {
            case 0:
            {
                synchronized (this) {
                    // Only field id 0 sets the 0x1 bit; every other field id returns false.
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onModelChanged(ToolbarModel Model, int fieldId) {
        switch (fieldId) {
            case 0:
            {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshots and clears the flags under the lock, so bits set while bindings run start
            // another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarModel model = this.toolbarModel;

        // Example: after setToolbarModel the bits are 0x2, and 0x2 & 0x6 = 2, so the model is
        // pushed. A toolbar-only change gives 0x1 & 0x6 = 0, so the push is skipped.
        if ((dirtyFlags & 0x6L) != 0) {

            toolbar.setModel(model);
        }
        // Runs regardless of the flags, so toolbar changes are applied in the same pass.
        toolbar.executePendingBindings();
    }
    public static ActivityCleanBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag does not name the clean-screen layout.
        if (!"layout/activity_clean_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCleanBinding(bindingComponent, view);
    }
}
