/*
 * Holds typed references to the views of a history list item layout and ties this binding to the
 * row's root view. bind first checks that the view carries this layout's tag. The constructor then
 * uses mapBindings to fill three slots: slot 0 is the root, and slots 1 and 2 are found through
 * the id table. The layout declares no variables or observed fields, so the dirty-flag methods
 * only track whether a rebind was requested.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.security.browser.xinj.R;

public class ItemHistoryBooksBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array; slot 0 is left for the root, which is
    // found by its layout tag instead of an id.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_history_books, 1);
    sViewsWithIds.put(R.id.fl_history_books_delete, 2);
  }
  // views
  public final android.widget.FrameLayout deleteFrame;
  private final android.widget.LinearLayout rootLayout;
  public final android.widget.TextView historyBooksText;
  // binding methods
  @Override
  protected void executeBindings() {
    // The flags are read and cleared under the lock, so an invalidation that arrives while binding
    // runs sets fresh bits for the next pass; with no variables, nothing else is bound here.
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

  public static ItemHistoryBooksBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/item_history_books_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ItemHistoryBooksBinding(bindingComponent, view);
  }
  public ItemHistoryBooksBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.deleteFrame = (android.widget.FrameLayout) bindings[2];
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.historyBooksText = (android.widget.TextView) bindings[1];
    setRootTag(root);
    invalidateAll();
  }
  private long mDirtyFlags = -1L;
}
