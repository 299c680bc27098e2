/*
 * Keeps one static progress dialog shared by all requests. show creates and displays a spinner
 * only when none is visible, and dismiss hides it and clears the reference.
 */
package com.security.browser.xinj.api.client;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * ProgressDialog管理
 */
class LoadingDialog {

    static ProgressDialog progressDialog = null;
    private static Dialog dialog = null;

    static void show(Context context, String msg) {
        // A dialog the user cancelled with back is not showing and is replaced.
        if ((progressDialog == null || !progressDialog.isShowing()) && context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(msg);
            progressDialog.setIndeterminate(false);//设置进度条是否为不明确
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    /**
     * Clearing the references after dismissing lets the next show build a fresh dialog for
     * whatever context it is given, instead of holding on to an old one.
     */
    static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
