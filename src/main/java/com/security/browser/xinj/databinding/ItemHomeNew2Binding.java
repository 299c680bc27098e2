/*
 * Binds one news row that has three images. Six string variables (three icon URLs, source, title
 * and time) each own one dirty bit, and bit 64 forces all views. Each setter stores its value, ORs
 * in its bit, notifies with its id and requests a rebind. executeBindings clears the bits under
 * the lock and tests six masks, each formed as 64 plus one variable's bit. The icon URLs go to
 * HomeNewsAdapter.loadImage and the strings go to three text views.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.browser.xinj.adapter.HomeNewsAdapter;

public class ItemHomeNew2Binding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView icon1Image;
    public final ImageView icon2Image;
    public final ImageView icon3Image;
    public final LinearLayout rootLayout;
    public final TextView sourceText;
    public final TextView timeText;
    public final TextView titleText;
    private String icon1Url;
    private String icon2Url;
    private String source;
    private String title;
    private String time;
    private String icon3Url;
    /**
     * -1 sets every bit. invalidateAll in the constructor replaces it with 64.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = null;
    }

    public ItemHomeNew2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots. The order follows the layout, so titleText is slot 1 while sourceText and
        // timeText are 5 and 6.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // The icons occupy slots 2, 3 and 4 in order and sit between the title and the source.
        this.icon1Image = (ImageView) bindings[2];
        this.icon1Image.setTag((Object) null);
        this.icon2Image = (ImageView) bindings[3];
        this.icon2Image.setTag((Object) null);
        this.icon3Image = (ImageView) bindings[4];
        this.icon3Image.setTag((Object) null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.sourceText = (TextView) bindings[5];
        this.sourceText.setTag((Object) null);
        this.timeText = (TextView) bindings[6];
        this.timeText.setTag((Object) null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bits: 1 icon1Url, 2 icon2Url, 4 source, 8 title, 16 time, 32 icon3Url. 64 forces
            // every view to rebind.
            this.mDirtyFlags = 64;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * The ids do not follow the icon order: 9 is icon1, 8 is icon2 and 10 is icon3. An unknown id
     * returns false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                this.setTime((String) variable);
                break;
            case 4:
                this.setSource((String) variable);
                break;
            case 5:
                this.setTitle((String) variable);
                break;
            case 9:
                this.setIcon1Url((String) variable);
                break;
            case 8:
                this.setIcon2Url((String) variable);
                break;
            case 10:
                this.setIcon3Url((String) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setIcon1Url(String icon1Url) {
        this.icon1Url = icon1Url;
        synchronized (this) {
            // Bit 1 only. Example: setIcon1Url followed by setTitle leaves the flags at 9, which
            // later reloads icon1 and rewrites the title and nothing else.
            this.mDirtyFlags |= 1;
        }
        // Icon1 notifies with id 9, matching its case in setVariable.
        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    public void setIcon2Url(String icon2Url) {
        this.icon2Url = icon2Url;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        // Icon2 notifies with id 8, not 9. The two icon ids are reversed relative to their bits.
        this.notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setSource(String source) {
        this.source = source;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setTime(String time) {
        this.time = time;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setIcon3Url(String icon3Url) {
        this.icon3Url = icon3Url;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        // Id 10 matches the case that setVariable routes to this setter.
        this.notifyPropertyChanged(10);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The snapshot and the reset form one locked step. A setter that runs during binding
            // sets its bit again for the following pass.
            this.mDirtyFlags = 0;
        }
        java.lang.String icon1Url = this.icon1Url;
        java.lang.String icon2Url = this.icon2Url;
        java.lang.String source = this.source;
        java.lang.String title = this.title;
        java.lang.String time = this.time;
        java.lang.String icon3Url = this.icon3Url;

        // 66 = 64 + 2, so icon2 reloads after setIcon2Url or a full invalidate.
        if ((dirtyFlags & 66) != 0) {
            HomeNewsAdapter.loadImage(this.icon2Image, icon2Url);
        }
        // 65 = 64 + 1, which tests the icon1 bit.
        if ((dirtyFlags & 65) != 0) {
            HomeNewsAdapter.loadImage(this.icon1Image, icon1Url);
        }
        // 96 = 64 + 32, which tests the icon3 bit.
        if ((dirtyFlags & 96) != 0) {
            HomeNewsAdapter.loadImage(this.icon3Image, icon3Url);
        }
        // 68 = 64 + 4. A null source binds null text.
        if ((dirtyFlags & 68) != 0) {
            TextViewBindingAdapter.setText(this.sourceText, source);
        }
        // 80 = 64 + 16. Example: setTime alone gives 16, and 16 & 80 = 16, while every other mask
        // yields 0.
        if ((dirtyFlags & 80) != 0) {
            TextViewBindingAdapter.setText(this.timeText, time);
        }
        // 72 = 64 + 8, which tests the title bit.
        if ((dirtyFlags & 72) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }

    public static ItemHomeNew2Binding bind(View view, DataBindingComponent bindingComponent) {
        // A root with any other tag throws, so the seven-slot casts never run on a different
        // layout.
        if (!"layout/item_home_new2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomeNew2Binding(bindingComponent, view);
    }

}
