/*
 * Wraps the views of a history list item layout: the root LinearLayout and one RelativeLayout
 * found by id. bind rejects any view whose tag is not this layout's tag. The constructor maps two
 * slots, clears the root's tag and then marks everything dirty through invalidateAll. No variables
 * exist, so setVariable refuses every id and onFieldChange never reports a change.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.security.browser.xinj.R;

public class ItemHistoryDeleteBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_tiem_all, 1);
  }
  // views
  private final android.widget.LinearLayout rootLayout;
  public final android.widget.RelativeLayout clearAllLayout;
  // binding methods
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: 0x1 is the single bit this class uses, and any non-zero value
        // makes hasPendingBindings report true until executeBindings clears it.
        mDirtyFlags = 0x1l;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    {
      variableSet= false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
      return false;
    }
  }

  public static ItemHistoryDeleteBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/item_history_delete_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ItemHistoryDeleteBinding(bindingComponent, view);
  }
  public ItemHistoryDeleteBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Two slots: 0 is the root passed in, and 1 is the view whose id sits in the id table.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.clearAllLayout = (android.widget.RelativeLayout) bindings[1];
    setRootTag(root);
    invalidateAll();
  }
  private long mDirtyFlags = -1L;
}
