/*
 * Observable holder of a toolbar title set once at construction; with no setter, it never signals
 * a change.
 */
package com.security.browser.xinj.model;

import android.databinding.BaseObservable;

/**
 * 标题栏的标题
 */
public class ToolbarModel extends BaseObservable {
    private String title;

    public ToolbarModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
