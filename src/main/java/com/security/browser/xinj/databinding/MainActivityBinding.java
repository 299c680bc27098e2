/*
 * Exposes typed references to the addressable views of the main activity layout: its ViewPager,
 * image buttons, progress bar, text views and the layouts around them. The constructor maps 24
 * slots in one walk of the view tree. Slots 0 to 2 hold views found by layout binding tags, and
 * slots 3 to 23 hold views found through the id table. No variables or observables are declared,
 * so binding work reduces to clearing the dirty flags, and callers drive the views directly
 * through the public fields.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.security.browser.xinj.R;

public class MainActivityBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers start at 3 because slots 0 to 2 are claimed by views that carry binding tags; a
    // view that is neither tagged nor listed here leaves its field null after mapping.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ll_main_center, 3);
    sViewsWithIds.put(R.id.ll_main_title_bar, 4);
    sViewsWithIds.put(R.id.im_main_picture, 5);
    sViewsWithIds.put(R.id.fl_main_title, 6);
    sViewsWithIds.put(R.id.tv_man_url, 7);
    sViewsWithIds.put(R.id.fl_top_refresh, 8);
    sViewsWithIds.put(R.id.iv_main_refresh, 9);
    sViewsWithIds.put(R.id.pb_main_progress, 10);
    sViewsWithIds.put(R.id.fl_main_content, 11);
    sViewsWithIds.put(R.id.ll_main_bottom, 12);
    sViewsWithIds.put(R.id.ib_main_back, 13);
    sViewsWithIds.put(R.id.ib_main_next, 14);
    sViewsWithIds.put(R.id.ib_main_home, 15);
    sViewsWithIds.put(R.id.ib_main_page, 16);
    sViewsWithIds.put(R.id.tv_main_page, 17);
    sViewsWithIds.put(R.id.ib_main_menu, 18);
    sViewsWithIds.put(R.id.ll_main_window, 19);
    sViewsWithIds.put(R.id.card_viewPager, 20);
    sViewsWithIds.put(R.id.ll_main_delete_all, 21);
    sViewsWithIds.put(R.id.ll_main_new_tab, 22);
    sViewsWithIds.put(R.id.ll_main_back, 23);
  }
  // views
  public final android.support.v4.view.ViewPager viewPager;
  public final android.widget.FrameLayout mainContent;
  public final android.widget.FrameLayout mainTitle;
  public final android.widget.FrameLayout topRefresh;
  public final android.widget.ImageButton backButton;
  public final android.widget.ImageButton homeButton;
  public final android.widget.ImageButton menuButton;
  public final android.widget.ImageButton nextButton;
  public final android.widget.ImageButton pageButton;
  public final android.widget.ImageView picture;
  public final android.widget.ImageView refreshIcon;
  public final android.widget.LinearLayout backLayout;
  public final android.widget.LinearLayout bottomLayout;
  public final android.widget.LinearLayout centerLayout;
  public final android.widget.LinearLayout deleteAllLayout;
    public final android.widget.LinearLayout rootLayout;
  public final android.widget.LinearLayout newTabLayout;
  public final android.widget.LinearLayout titleBarLayout;
  public final android.widget.LinearLayout windowLayout;
  private final android.widget.FrameLayout contentFrame;
  private final android.widget.LinearLayout contentLayout;
  public final android.widget.ProgressBar progressBar;
  public final android.widget.TextView pageText;
  public final android.widget.TextView urlText;
  // binding methods
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking the flags and zeroing them in one locked step means a concurrent invalidateAll is
    // never lost: it either lands before the snapshot or sets bits for the next pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag bit here; requestRebind then schedules executeBindings, which
        // consumes it.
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
    // Forced to false for every id because this layout declares no variables, so callers learn
    // that the variable does not belong here.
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

  public static MainActivityBinding bind(View view, DataBindingComponent bindingComponent) {
    // The tag check stops a view inflated from another layout from reaching the constructor, where
    // the slot casts would fail.
    if (!"layout/activity_main_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new MainActivityBinding(bindingComponent, view);
  }
  public MainActivityBinding(DataBindingComponent bindingComponent, View root) {
    // Passes 0 observable slots, because nothing in this layout is watched for changes.
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
    this.viewPager = (android.support.v4.view.ViewPager) bindings[20];
    this.mainContent = (android.widget.FrameLayout) bindings[11];
    this.mainTitle = (android.widget.FrameLayout) bindings[6];
    this.topRefresh = (android.widget.FrameLayout) bindings[8];
    this.backButton = (android.widget.ImageButton) bindings[13];
    this.homeButton = (android.widget.ImageButton) bindings[15];
    this.menuButton = (android.widget.ImageButton) bindings[18];
    this.nextButton = (android.widget.ImageButton) bindings[14];
    this.pageButton = (android.widget.ImageButton) bindings[16];
    this.picture = (android.widget.ImageView) bindings[5];
    this.refreshIcon = (android.widget.ImageView) bindings[9];
    this.backLayout = (android.widget.LinearLayout) bindings[23];
    this.bottomLayout = (android.widget.LinearLayout) bindings[12];
    this.centerLayout = (android.widget.LinearLayout) bindings[3];
    this.deleteAllLayout = (android.widget.LinearLayout) bindings[21];
    // The view passed to bind is slot 0, contentFrame; rootLayout is a nested tagged view at slot
    // 2, not the root itself.
    this.rootLayout = (android.widget.LinearLayout) bindings[2];
    // Clearing the binding tags on the three tagged views frees their tag for other use once
    // mapping is done.
    this.rootLayout.setTag(null);
    this.newTabLayout = (android.widget.LinearLayout) bindings[22];
    this.titleBarLayout = (android.widget.LinearLayout) bindings[4];
    this.windowLayout = (android.widget.LinearLayout) bindings[19];
    this.contentFrame = (android.widget.FrameLayout) bindings[0];
    this.contentFrame.setTag(null);
    this.contentLayout = (android.widget.LinearLayout) bindings[1];
    this.contentLayout.setTag(null);
    this.progressBar = (android.widget.ProgressBar) bindings[10];
    this.pageText = (android.widget.TextView) bindings[17];
    this.urlText = (android.widget.TextView) bindings[7];
    // Records this binding on the root so it can be found from the view later; invalidateAll then
    // schedules the first pass.
    setRootTag(root);
    invalidateAll();
  }
  /**
   * -1 sets every bit, but the constructor's invalidateAll replaces it with 0x1.
   */
  private long mDirtyFlags = -1L;
}
