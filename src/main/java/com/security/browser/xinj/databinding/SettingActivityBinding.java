/*
 * Binds a layout of six tagged row layouts, two id-located text views and an included toolbar, and
 * passes a ToolbarModel down to that toolbar. A model set through setVariable or setToolbarModel
 * raises bit 0x2, a full invalidation raises 0x4, and an observed change on the include raises
 * 0x1. executeBindings consumes these bits in one locked snapshot. The include is invalidated,
 * queried and flushed together with this binding, so its state is refreshed in the same pass.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.security.browser.xinj.R;
import com.security.browser.xinj.model.ToolbarModel;

public class SettingActivityBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // 10 matches the slot count given to mapBindings; slot 7 receives the toolbar include found
    // inside the root at slot 0.
    sIncludes = new ViewDataBinding.IncludedLayouts(10);
    sIncludes.setIncludes(0, 
      new String[] {"toolbar"},
      new int[] {7},
      new int[] {R.layout.toolbar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_engine, 8);
    sViewsWithIds.put(R.id.tv_ua, 9);
  }
  // views
  public final android.widget.LinearLayout firstRow;
  public final android.widget.LinearLayout secondRow;
  public final android.widget.LinearLayout thirdRow;
  public final android.widget.LinearLayout fourthRow;
  public final android.widget.LinearLayout fifthRow;
  public final android.widget.LinearLayout sixthRow;
    private final android.widget.LinearLayout rootLayout;
  public final ToolbarBinding toolbarInclude;
  public final android.widget.TextView engineText;
  public final android.widget.TextView uaText;
  // variables
  private ToolbarModel mToolbarModel;
  // binding methods
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Zeroing the flags inside the lock means bits set by setToolbarModel while this runs
        // survive for the next pass.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    ToolbarModel toolbarModel = mToolbarModel;
    // Example: setToolbarModel alone leaves 0x2, and 0x2 & 0x6 = 2, so the new model, possibly
    // null, is passed on; 0x1 alone gives 0 and leaves the include's model untouched.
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
    // Without this, the include's own views would not be rebound when the parent is fully
    // invalidated.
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
    if (toolbarInclude.hasPendingBindings()) {
        return true;
    }
    return false;
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Variable id 6 is the only one this layout accepts; the cast throws ClassCastException if an
    // object of another type is passed.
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
    // Registering before the field is assigned swaps the listener to the new model; passing null
    // drops the old registration.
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
    // Local slot 0 is the include and slot 1 the model; unknown slots report no change.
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

  public static SettingActivityBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/activity_setting_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new SettingActivityBinding(bindingComponent, view);
  }
  public SettingActivityBinding(DataBindingComponent bindingComponent, View root) {
    // Two observable slots, matching the cases in onFieldChange.
    super(bindingComponent, root, 2);
    final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
    this.firstRow = (android.widget.LinearLayout) bindings[4];
    this.firstRow.setTag(null);
    this.secondRow = (android.widget.LinearLayout) bindings[1];
    this.secondRow.setTag(null);
    this.thirdRow = (android.widget.LinearLayout) bindings[5];
    this.thirdRow.setTag(null);
    this.fourthRow = (android.widget.LinearLayout) bindings[3];
    this.fourthRow.setTag(null);
    this.fifthRow = (android.widget.LinearLayout) bindings[2];
    this.fifthRow.setTag(null);
    this.sixthRow = (android.widget.LinearLayout) bindings[6];
    this.sixthRow.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.toolbarInclude = (ToolbarBinding) bindings[7];
    // engineText and uaText come from the id table, unlike the rows, whose binding tags are
    // cleared just above.
    this.engineText = (android.widget.TextView) bindings[8];
    this.uaText = (android.widget.TextView) bindings[9];
    setRootTag(root);
    invalidateAll();
  }
  // bit 0x1: toolbar include, 0x2: toolbar model, 0x4: full invalidation
  private long mDirtyFlags = -1;
}
