/*
 * Binds one news row that has a single image. Four string variables (source, title, imageUrl and
 * time) each have a setter and their own dirty bit. executeBindings uses masks that pair each bit
 * with the full-rebind bit, so only the views whose input changed are rewritten. setVariable
 * routes the ids 4, 5, 7 and 1 to the four setters. imageUrl is handed to
 * HomeNewsAdapter.loadImage, and the other three strings go into text views. bind checks the root
 * tag.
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

public class ItemHomeNew1Binding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView imageView;
    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final TextView timeText;
    public final TextView sourceText;
    private String source;
    private String title;
    private String imageUrl;
    private String time;
    /**
     * The initial -1 sets every bit. The constructor's invalidateAll then replaces it with 16.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = null;
    }

    public ItemHomeNew1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots, all from binding tags because sViewsWithIds is null. Slot 0 is the root, 1
        // the image, 2 the title, 3 the time and 4 the source.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag((Object) null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag((Object) null);
        this.timeText = (TextView) bindings[3];
        this.timeText.setTag((Object) null);
        this.sourceText = (TextView) bindings[4];
        this.sourceText.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bits: 1 source, 2 title, 4 imageUrl, 8 time, and 16 for a full rebind.
            this.mDirtyFlags = 16;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Each id here equals the one its setter passes to notifyPropertyChanged. An unknown id
     * returns false and changes nothing.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 4:
                this.setSource((String) variable);
                break;
            case 5:
                this.setTitle((String) variable);
                break;
            case 7:
                this.setImageUrl((String) variable);
                break;
            case 1:
                this.setTime((String) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setSource(String source) {
        this.source = source;
        synchronized (this) {
            // Each setter ORs in only its own bit, so several setter calls before a frame add up,
            // for example source then title gives 3.
            this.mDirtyFlags |= 1;
        }
        this.notifyPropertyChanged(4);
        // Four setters called in a row each request a rebind. The bits they leave accumulate and
        // are all read by the next executeBindings.
        super.requestRebind();
    }

    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setTime(String time) {
        this.time = time;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared in one locked step, so a setter that runs during
            // binding leaves its bit for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The fields are read outside the lock. A setter racing this pass also sets a fresh bit,
        // so the newer value is written on the next pass.
        java.lang.String source = this.source;
        java.lang.String title = this.title;
        java.lang.String imageUrl = this.imageUrl;
        java.lang.String time = this.time;

        // 20 = 4 + 16. Example: after only setImageUrl the flags are 4, so the image reloads, but
        // 4 & 18, 4 & 24 and 4 & 17 are all 0 and no text is touched.
        if ((dirtyFlags & 20) != 0) {
            HomeNewsAdapter.loadImage(this.imageView, imageUrl);
        }
        // 18 = 2 + 16. The title is rewritten after setTitle or a full invalidate.
        if ((dirtyFlags & 18) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        // 24 = 8 + 16. Changing only the time rewrites only timeText.
        if ((dirtyFlags & 24) != 0) {
            TextViewBindingAdapter.setText(this.timeText, time);
        }
        // 17 = 1 + 16. A null source still reaches setText when bit 1 is set.
        if ((dirtyFlags & 17) != 0) {
            TextViewBindingAdapter.setText(this.sourceText, source);
        }
    }

    public static ItemHomeNew1Binding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged as this layout is accepted. Anything else throws before the view
        // casts.
        if (!"layout/item_home_new1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomeNew1Binding(bindingComponent, view);
    }

}
