/*
 * Binds a layout with an included toolbar, a button, an image, a text view and a nested
 * LinearLayout, and forwards a ToolbarModel into the toolbar. The toolbar include takes slot 1,
 * directly under the root at slot 0, while slots 2 to 5 are found by id. Model changes and full
 * invalidations set dirty bits that executeBindings consumes to call setModel on the include.
 * After that, the include's pending bindings are always executed.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.security.browser.xinj.R;
import com.security.browser.xinj.model.ToolbarModel;

public class UpdateActivityBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // 6 slots: the root, the toolbar include and four views from the id table; setIncludes ties
    // the include to R.layout.toolbar under parent slot 0.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, 
      new String[] {"toolbar"},
      new int[] {1},
      new int[] {R.layout.toolbar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.linearLayout4, 2);
    sViewsWithIds.put(R.id.imageView2, 3);
    sViewsWithIds.put(R.id.text_update_version, 4);
    sViewsWithIds.put(R.id.btn_update_app, 5);
  }
  // views
  public final android.widget.Button updateButton;
  public final android.widget.ImageView imageView;
  public final android.widget.LinearLayout linearLayout;
  private final android.widget.RelativeLayout rootLayout;
  public final android.widget.TextView versionText;
  public final ToolbarBinding toolbarInclude;
  // variables
  private ToolbarModel mToolbarModel;
  // binding methods
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Read after the snapshot, so the model used matches the flags just cleared, or is a newer one
    // whose bit is already set again for the next pass.
    ToolbarModel toolbarModel = mToolbarModel;
    // Example: the 0x4 set by the constructor's invalidateAll gives 0x4 & 0x6 = 4, so the first
    // pass pushes the model even if it is still null.
    if ((dirtyFlags & 0x6l) != 0) {
        this.toolbarInclude.setModel(toolbarModel);
    }
    toolbarInclude.executePendingBindings();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4l;
    }
    // Cascades so the toolbar's views are rebound alongside this layout's.
    toolbarInclude.invalidateAll();
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // A toolbar waiting to rebind keeps this binding reported as pending.
    if (toolbarInclude.hasPendingBindings()) {
        return true;
    }
    return false;
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    switch(variableId) {
        case 6 :
            setToolbarModel((ToolbarModel) variable);
        break;
        default:
        variableSet = false;
        break;
    }
    return variableSet;
  }

  public void setToolbarModel(ToolbarModel ToolbarModel) {
    // Slot 1 matches the case in onFieldChange that routes to onToolbarModelChanged.
    updateRegistration(1, ToolbarModel);
    this.mToolbarModel = ToolbarModel;
    synchronized(this) {
        mDirtyFlags |= 0x2l;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onToolbarIncludeChanged((ToolbarBinding) object, fieldId);
      case 1 :
        return onToolbarModelChanged((ToolbarModel) object, fieldId);
    }
    return false;
  }
  private boolean onToolbarIncludeChanged(ToolbarBinding ToolbarInclude, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            // Bit 0x1 is outside the 0x6 mask, so an include change alone does not re-send the
            // model; the unconditional executePendingBindings on the include handles it.
            mDirtyFlags |= 0x1l;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onToolbarModelChanged(ToolbarModel ToolbarModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x2l;
        }
        return true;
      }
    }
    return false;
  }

  public static UpdateActivityBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/activity_update_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new UpdateActivityBinding(bindingComponent, view);
  }
  public UpdateActivityBinding(DataBindingComponent bindingComponent, View root) {
    // Reserves two observable slots, one for the include and one for the model.
    super(bindingComponent, root, 2);
    final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
    this.updateButton = (android.widget.Button) bindings[5];
    this.imageView = (android.widget.ImageView) bindings[3];
    this.linearLayout = (android.widget.LinearLayout) bindings[2];
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.versionText = (android.widget.TextView) bindings[4];
    this.toolbarInclude = (ToolbarBinding) bindings[1];
    setRootTag(root);
    invalidateAll();
  }
  // bit 0x1: toolbar include, 0x2: toolbar model, 0x4: full invalidation
  private long mDirtyFlags = -1;
}
