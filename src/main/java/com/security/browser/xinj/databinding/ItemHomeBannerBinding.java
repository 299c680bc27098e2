/*
 * Binds one banner cell to an IconInfo. The name goes into nameText, and the pathmd5 field is
 * handed to IconGridAdapter.loadIcon to fill bannerImage. setIconInfo, or setVariable with id 2,
 * stores the value, sets dirty bit 1 and requests a rebind. executeBindings clears the bits under
 * the lock and then reads the fields and updates both views. bind checks the root tag first.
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

import com.security.browser.xinj.adapter.IconGridAdapter;
import com.security.browser.xinj.model.IconInfo;

public class ItemHomeBannerBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView bannerImage;
    public final TextView nameText;
    private final LinearLayout rootLayout;
    private IconInfo iconInfo;
    /**
     * Bit 1 marks a new iconInfo and bit 2 forces a full rebind. The initial -1 is replaced by 2
     * in the constructor.
     */
    private long mDirtyFlags = -1;

    static {
        // No view is found by id. All three come from binding tags in the layout.
        sViewsWithIds = null;
    }

    public ItemHomeBannerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root, 1 is the image and 2 is the name.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.bannerImage = (ImageView) bindings[1];
        this.bannerImage.setTag((Object) null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag((Object) null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // Bit 2 passes the mask 3 below, so both the icon and the name are reapplied.
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 2:
                this.setIconInfo((IconInfo) variable);
                break;
            // Any other id returns false, and iconInfo keeps its current value.
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setIconInfo(IconInfo iconInfo) {
        this.iconInfo = iconInfo;
        synchronized (this) {
            // The bit is set under the lock that executeBindings also takes, so the flag is not
            // overwritten by its reset.
            this.mDirtyFlags |= 1;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The bits are copied and cleared together. A setIconInfo made during binding queues
            // another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        java.lang.String iconInfoName = null;
        java.lang.String iconInfoPathmd5 = null;
        IconInfo iconInfo = this.iconInfo;

        // Example: setIconInfo gives flags 1, and 1 & 3 = 1, so both fields are read. A full
        // invalidate gives 2 & 3 = 2 with the same result.
        if ((dirtyFlags & 3) != 0) {


            // The public fields are read directly. With a null iconInfo both locals stay null, and
            // null goes to loadIcon and setText alike.
            if (iconInfo != null) {
                // read iconInfo.name
                iconInfoName = iconInfo.name;
                // read iconInfo.pathmd5
                iconInfoPathmd5 = iconInfo.pathmd5;
            }
        }
        if ((dirtyFlags & 3) != 0) {
            // The icon is loaded on every pass that passes the mask, even when only the name
            // differs.
            IconGridAdapter.loadIcon(this.bannerImage, iconInfoPathmd5);
            TextViewBindingAdapter.setText(this.nameText, iconInfoName);
        }
    }

    public static ItemHomeBannerBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag names another layout is refused with a RuntimeException.
        if (!"layout/item_home_banner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomeBannerBinding(bindingComponent, view);
    }

}
