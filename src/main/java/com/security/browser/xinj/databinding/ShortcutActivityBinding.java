/*
 * Gives typed access to a layout whose root LinearLayout contains a background LinearLayout and a
 * GridView. bind checks the root's layout tag, and the constructor fills three slots from that tag
 * and the two-entry id table. The rest of the class only tracks whether a rebind has been
 * requested, since no variables or observables are declared.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.security.browser.xinj.R;

public class ShortcutActivityBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 1 and 2 come from ids; slot 0 is left for the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ll_shortuta_background, 1);
    sViewsWithIds.put(R.id.gridview_shortuta, 2);
  }
  // views
  public final android.widget.GridView gridView;
  public final android.widget.LinearLayout backgroundLayout;
  private final android.widget.LinearLayout rootLayout;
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
    // Returns false for every id, because the layout declares no variables.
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

  public static ShortcutActivityBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/activity_shortuta_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ShortcutActivityBinding(bindingComponent, view);
  }
  public ShortcutActivityBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Three slots: the root plus the two id-located views; a view that is not found leaves its
    // field null rather than failing here.
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.gridView = (android.widget.GridView) bindings[2];
    this.backgroundLayout = (android.widget.LinearLayout) bindings[1];
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  /**
   * Every bit is set until the constructor's invalidateAll replaces the value with 0x1.
   */
  private long mDirtyFlags = -1L;
}
