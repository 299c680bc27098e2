/*
 * Binds a layout whose root is itself the single NestedScrollWebView, exposed as webView. With
 * both static tables null, mapBindings allocates one slot and fills only slot 0 with the root. No
 * variables or observed fields exist, so setVariable always returns false and executeBindings
 * merely clears the dirty flags.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class NewsFragmentBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // No id table is needed because the only referenced view is the root, which is located by its
    // layout tag.
    sViewsWithIds = null;
  }
  // views
  public final com.security.browser.xinj.widgets.NestedScrollWebView webView;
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

  public static NewsFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/fragment_news_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new NewsFragmentBinding(bindingComponent, view);
  }
  public NewsFragmentBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
    this.webView = (com.security.browser.xinj.widgets.NestedScrollWebView) bindings[0];
    // The root's layout tag is cleared once it is mapped; setRootTag below then records the
    // binding on the same view.
    this.webView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  private long mDirtyFlags = -1L;
}
