/*
 * Exposes the feedback screen's title field, content field and submit button, and passes a
 * ToolbarModel into the included toolbar binding. Changes are recorded as bits in dirtyFlags and
 * applied in executeBindings, which pushes the model only when the model bit or the
 * full-invalidation bit is set.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.security.browser.xinj.R;
import com.security.browser.xinj.model.ToolbarModel;

public class FeedbackBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;
    public final Button btnSubmit;
    public final EditText etContent;
    public final EditText etTitle;
    private final LinearLayout rootLayout;
    public final ToolbarBinding toolbar;
    private ToolbarModel toolbarModel;
    /**
     * Bit 1 means the toolbar changed, bit 2 means the model changed, and bit 4 means everything
     * changed. The constructor turns the starting value of -1 into 4.
     */
    private long dirtyFlags = -1;

    static {
        includedLayouts = new IncludedLayouts(5);
        // The toolbar layout is included under the root, and its binding lands in slot 1.
        includedLayouts.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.et_feedback_title, 2);
        viewIdMap.put(R.id.et_feedback_content, 3);
        viewIdMap.put(R.id.btn_feedback_submit, 4);
    }

    public FeedbackBinding(DataBindingComponent bindingComponent, View root) {
        // Two local fields are observed: id 0 for the toolbar and id 1 for the model.
        super(bindingComponent, root, 2);
        // Five slots: the root, the toolbar, and the three views mapped to slots 2 to 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap);
        this.btnSubmit = (Button) bindings[4];
        this.etContent = (EditText) bindings[3];
        this.etTitle = (EditText) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then links this binding to the root view.
        this.rootLayout.setTag(null);
        this.toolbar = (ToolbarBinding) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns 4 outright, because it covers every change the narrower bits could describe.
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
        // A pending toolbar pass keeps this binding pending as well.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Only variable id 6 is accepted; every other id returns false so that a caller can
            // tell it was not used.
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
        // Registering under local id 1 routes the model's change events to onModelChanged.
        updateRegistration(1, toolbarModel);
        this.toolbarModel = toolbarModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        // Notifies observers that variable 6 changed, then schedules a rebind.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Id 0 goes to the toolbar handler and id 1 to the model handler; any other id is not a
        // change.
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
                    // Field id 0 sets bit 1; other ids are ignored.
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
                    // A model event is treated like a new model: bit 2 forces a push on the next
                    // pass.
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
            // Reading and zeroing under the lock means that changes arriving during the pass are
            // kept for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarModel model = this.toolbarModel;
        // 6 is bit 2 OR bit 4. For example, 4 & 6 = 4 pushes the model after invalidateAll, while
        // 1 & 6 = 0 does not.
        if ((dirtyFlags & 6) != 0) {
            this.toolbar.setModel(model);
        }
        // The toolbar's pending work runs on every pass, even when the model is not pushed again.
        this.toolbar.executePendingBindings();
    }

    public static FeedbackBinding bind(View view, DataBindingComponent bindingComponent) {
        // Binds only a view tagged as the feedback layout's root; any other tag throws.
        if ("layout/activity_feedback_0".equals(view.getTag())) {
            return new FeedbackBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
