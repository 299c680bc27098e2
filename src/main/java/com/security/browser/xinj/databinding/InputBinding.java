/*
 * Holds references to the views of the input screen: the URL field, the search and delete
 * controls, the engine area and a history RecyclerView. It has no variables and observes nothing,
 * so its flag lifecycle is just set by invalidateAll and cleared by executeBindings.
 */
package com.security.browser.xinj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.security.browser.xinj.R;

public class InputBinding extends ViewDataBinding {
    public final TextView btnSearch;
    public final EditText etUrl;
    public final FrameLayout flDelete;
    public final LinearLayout contentLayout;
    public final ImageView imTopPicture;
    public final ImageView ivDelete;
    private final LinearLayout layoutBody;
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1;
    public final RelativeLayout rlInputEngine;
    public final RecyclerView rvMainHistory;
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Maps eight view ids to slots 2 to 9; slots 0 and 1 are the tagged root and body layouts.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.rv_main_history, 2);
        viewIdMap.put(R.id.linearLayout5, 3);
        viewIdMap.put(R.id.rl_input_engine, 4);
        viewIdMap.put(R.id.im_top_picture, 5);
        viewIdMap.put(R.id.et_input_url, 6);
        viewIdMap.put(R.id.fl_input_delete, 7);
        viewIdMap.put(R.id.iv_input_delete, 8);
        viewIdMap.put(R.id.btn_input_search, 9);
    }

    public InputBinding(DataBindingComponent bindingComponent, View root) {
        // No observable local fields, because the layout declares no variables.
        super(bindingComponent, root, 0);
        // Ten slots, 0 to 9, the highest mapped slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap);
        this.btnSearch = (TextView) bindings[9];
        this.etUrl = (EditText) bindings[6];
        this.flDelete = (FrameLayout) bindings[7];
        this.imTopPicture = (ImageView) bindings[5];
        this.ivDelete = (ImageView) bindings[8];
        this.contentLayout = (LinearLayout) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root and body layouts both had tags, which are cleared once mapping has found them.
        this.rootLayout.setTag(null);
        this.layoutBody = (LinearLayout) bindings[1];
        this.layoutBody.setTag(null);
        this.rlInputEngine = (RelativeLayout) bindings[4];
        this.rvMainHistory = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 alone records that a pass is needed; the constructor's call replaces the
            // starting value of -1.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings has cleared the flag.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Every variable id is rejected, so setVariable returns false.
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed objects, so field changes never dirty this binding.
        return false;
    }

    protected void executeBindings() {
        // Only zeroes the flag, because no view here depends on a bound value.
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static InputBinding bind(View view, DataBindingComponent bindingComponent) {
        // Creates the binding only for a view tagged as the input layout root; anything else
        // throws.
        if ("layout/activity_input_0".equals(view.getTag())) {
            return new InputBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
