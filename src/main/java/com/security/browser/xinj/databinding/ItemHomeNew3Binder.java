/*
 * Binds a news row of a title and a time, two TextViews under a LinearLayout. Setters store the
 * value, set a dirty bit under the object's lock and request a rebind; executeBindings later takes
 * and clears the bits in one step and writes only the changed strings. The bits (1 title, 2 time,
 * 4 all) are shared by invalidateAll, the setters and the masks in executeBindings, so a new field
 * needs its own bit in all three places.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 只有标题和时间的新闻条目（item_home_new3）。
 * title is a layout variable (BR id 5); time has no BR id, so it is set only through setTime.
 */
public class ItemHomeNew3Binder extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final TextView timeText;
    private String title;
    private String time;
    /**
     * invalidateAll in the constructor replaces this start value with 4.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = null;
    }

    public ItemHomeNew3Binder(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, the title (tag binding_1) at 1, the time (binding_2) at 2.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The binding tags were needed only by mapBindings, which has already run, so each one is
        // cleared.
        this.rootLayout.setTag((Object) null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag((Object) null);
        this.timeText = (TextView) bindings[2];
        this.timeText.setTag((Object) null);
        this.setRootTag(root);
        // The full-rebind bit makes the first pass write both views, even if no setter has run
        // yet.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bits: 1 title, 2 time, and 4 for a full rebind.
            this.mDirtyFlags = 4;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after any setter.
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        // 5 is "title" in DataBinderMapper's BR list. Unknown ids return false.
        switch (variableId) {
            case 5:
                this.setTitle((String) variable);
                return true;
            default:
                return false;
        }
    }

    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Listeners on this binding hear of title changes only; setTime makes no such call.
        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * 没有 BR id，只标记脏位并重新绑定
     */
    public void setTime(String time) {
        this.time = time;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        super.requestRebind();
    }

    /**
     * The super call passes 0 local observable fields, so no field change ever arrives to handle.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing mDirtyFlags under one lock means a setter running at the same time
        // is either seen in this pass or sets a bit for the next one.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        java.lang.String title = this.title;
        java.lang.String time = this.time;

        // 5 = 1 + 4: title or full rebind
        if ((dirtyFlags & 5) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        // 6 = 2 + 4: time or full rebind
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.timeText, time);
        }
    }

    public static ItemHomeNew3Binder bind(View view, DataBindingComponent bindingComponent) {
        // The tag check rejects any view that was not inflated from this layout.
        if (!"layout/item_home_new3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomeNew3Binder(bindingComponent, view);
    }

}
