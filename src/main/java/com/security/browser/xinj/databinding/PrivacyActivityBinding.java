/*
 * Binds a layout of six row layouts, six switches, a text view and an included toolbar, and
 * forwards a ToolbarModel into that toolbar. setToolbarModel stores the model, marks bit 0x2 and
 * schedules a rebind. executeBindings then hands the model to the include whenever bit 0x2 or 0x4
 * is set, and always flushes the include's own pending bindings. Observed changes arrive through
 * onFieldChange, which maps local slot 0 to the include and slot 1 to the model. invalidateAll and
 * hasPendingBindings cascade to the include.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.security.browser.xinj.R;
import com.security.browser.xinj.model.ToolbarModel;

public class PrivacyActivityBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Sized to the 15 binding slots; the include tagged toolbar, nested in slot 0, is inflated
    // from R.layout.toolbar and stored as a ToolbarBinding in slot 7.
    sIncludes = new ViewDataBinding.IncludedLayouts(15);
    sIncludes.setIncludes(0, 
      new String[] {"toolbar"},
      new int[] {7},
      new int[] {R.layout.toolbar});
    sViewsWithIds = new SparseIntArray();
    // The switches and the engine text sit in slots 8 to 14; slots 1 to 6 are absent because those
    // rows are found by binding tags.
    sViewsWithIds.put(R.id.switch_password, 8);
    sViewsWithIds.put(R.id.switch_from, 9);
    sViewsWithIds.put(R.id.switch_cookies, 10);
    sViewsWithIds.put(R.id.switch_location, 11);
    sViewsWithIds.put(R.id.sewitch_security, 12);
    sViewsWithIds.put(R.id.tv_engine, 13);
    sViewsWithIds.put(R.id.switch_detection, 14);
  }
  // views
  public final android.widget.LinearLayout firstRow;
  public final android.widget.LinearLayout secondRow;
  public final android.widget.LinearLayout thirdRow;
  public final android.widget.LinearLayout fourthRow;
  public final android.widget.LinearLayout fifthRow;
  public final android.widget.LinearLayout sixthRow;
    private final android.widget.LinearLayout rootLayout;
  public final android.widget.Switch securitySwitch;
  public final android.widget.Switch cookiesSwitch;
  public final android.widget.Switch detectionSwitch;
  public final android.widget.Switch fromSwitch;
  public final android.widget.Switch locationSwitch;
  public final android.widget.Switch passwordSwitch;
  public final ToolbarBinding toolbarInclude;
  public final android.widget.TextView engineText;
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
    ToolbarModel toolbarModel = mToolbarModel;
    // 0x6 tests bits 0x2 and 0x4 together. After invalidateAll the flags are 0x4, so 0x4 & 0x6 = 4
    // and the model is pushed; a value of just 0x1, from the include changing, gives 0 and skips
    // setModel.
    if ((dirtyFlags & 0x6l) != 0) {
        this.toolbarInclude.setModel(toolbarModel);
    }
    // Runs on every pass so the include's own dirty state is applied in the same pass as this
    // binding.
    toolbarInclude.executePendingBindings();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so a full invalidation supersedes pending partial bits.
        mDirtyFlags = 0x4l;
    }
    // The include keeps its own flags, so it must be invalidated separately.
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
    // Pending work in the include counts too, so callers waiting on this binding also wait for the
    // toolbar.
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
    // Moves the change listener from the previous model to this one under local slot 1, so later
    // changes on the new model reach onFieldChange.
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
        // Only field id 0 marks the include dirty; any other id returns false, and a true result
        // is what lets the base class schedule a rebind.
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

  public static PrivacyActivityBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/activity_privacy_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new PrivacyActivityBinding(bindingComponent, view);
  }
  public PrivacyActivityBinding(DataBindingComponent bindingComponent, View root) {
    // 2 reserves the two observable slots that onFieldChange switches on.
    super(bindingComponent, root, 2);
    final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
    this.firstRow = (android.widget.LinearLayout) bindings[3];
    this.firstRow.setTag(null);
    this.secondRow = (android.widget.LinearLayout) bindings[6];
    this.secondRow.setTag(null);
    this.thirdRow = (android.widget.LinearLayout) bindings[2];
    this.thirdRow.setTag(null);
    this.fourthRow = (android.widget.LinearLayout) bindings[4];
    this.fourthRow.setTag(null);
    this.fifthRow = (android.widget.LinearLayout) bindings[1];
    this.fifthRow.setTag(null);
    this.sixthRow = (android.widget.LinearLayout) bindings[5];
    this.sixthRow.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.securitySwitch = (android.widget.Switch) bindings[12];
    this.cookiesSwitch = (android.widget.Switch) bindings[10];
    this.detectionSwitch = (android.widget.Switch) bindings[14];
    this.fromSwitch = (android.widget.Switch) bindings[9];
    this.locationSwitch = (android.widget.Switch) bindings[11];
    this.passwordSwitch = (android.widget.Switch) bindings[8];
    this.toolbarInclude = (ToolbarBinding) bindings[7];
    this.engineText = (android.widget.TextView) bindings[13];
    setRootTag(root);
    invalidateAll();
  }
  // bit 0x1: toolbar include, 0x2: toolbar model, 0x4: full invalidation
  private long mDirtyFlags = -1;
}
