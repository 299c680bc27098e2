/*
 * Shows six privacy switches, stores each as a boolean preference, and asks for confirmation
 * before any of them is turned off. A row handler records which switch it touched in selectedIndex
 * and, if the switch was on, opens a full-screen popup. The popup buttons land in onClick, which
 * reads selectedIndex to either flip that switch back or write false for its key. Dismissing the
 * popup in any way calls restoreSwitchStates, which rechecks every switch whose stored value is
 * true. The location switch also pushes its value to the WebView of every tab in
 * MainActivity.tabs.
 */
package com.security.browser.xinj.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.security.browser.xinj.R;
import com.security.browser.xinj.base.BaseActivity;
import com.security.browser.xinj.databinding.PrivacyActivityBinding;
import com.security.browser.xinj.util.PrefsUtil;
import com.security.browser.xinj.model.ToolbarModel;

public class PrivacyActivity extends BaseActivity<PrivacyActivityBinding> implements View.OnClickListener {
    /**
     * Replaced on each showCleanPopup call; onClick dismisses whichever popup was opened last.
     */
    private PopupWindow popupWindow;

    /**
     * These fields are null until initData binds them, so the row handlers and restoreSwitchStates
     * must not run before it.
     */
    private Switch passwordSwitch;
    private Switch fromSwitch;
    private Switch cookiesSwitch;
    private Switch locationSwitch;
    private Switch securitySwitch;
    private Switch detectionSwitch;
    /**
     * Which switch the open popup is about, 0 to 5 in row order; while it is -1 the cancel branch
     * flips nothing and the confirm branch stores nothing.
     */
    private int selectedIndex = -1;

    /**
     * All six row handlers follow this pattern: show the popup when the switch is on, else store
     * true, then flip it and record its index for the popup buttons.
     */
    public void privacyPassword(View view) {
        // isChecked is read before the toggle below, so it is the state the user saw when tapping
        // the row.
        if (passwordSwitch.isChecked()) {
            showCleanPopup(view, "慎重!关闭记住密码会影响使用!");
        } else {
            PrefsUtil.putPref(context, "switch_password", true);
        }
        // Turning a switch on is stored at once, but turning it off is only shown here; false is
        // written in onClick after the user confirms.
        passwordSwitch.toggle();
        selectedIndex = 0;
    }

    public void privacyFrom(View view) {
        if (fromSwitch.isChecked()) {
            showCleanPopup(view, "慎重!关闭保存表单会影响使用!");
        } else {
            PrefsUtil.putPref(context, "switch_from", true);
        }
        fromSwitch.toggle();
        selectedIndex = 1;
    }

    public void privacyCookies(View view) {
        if (cookiesSwitch.isChecked()) {
            showCleanPopup(view, "慎重!关闭接受Cookie会影响使用!");
        } else {
            PrefsUtil.putPref(context, "switch_cookies", true);
        }
        cookiesSwitch.toggle();
        selectedIndex = 2;
    }

    public void privacyLocation(View view) {
        if (locationSwitch.isChecked()) {
            showCleanPopup(view, "慎重!关闭启用位置信息功能会影响使用!");
        } else {
            PrefsUtil.putPref(context, "switch_location", true);
            // Applies geolocation to every open tab right away, not only to the stored preference.
            for (int i = 0; i < MainActivity.tabs.size(); i++) {
                MainActivity.tabs.get(i).webView.getSettings().setGeolocationEnabled(true);
            }
        }
        locationSwitch.toggle();
        selectedIndex = 3;
    }

    public void privacySecurity(View view) {
        if (securitySwitch.isChecked()) {
            showCleanPopup(view, "慎重!关闭显示安全警告会有安全隐患!");
        } else {
            PrefsUtil.putPref(context, "switch_security", true);
        }
        securitySwitch.toggle();
        selectedIndex = 4;
    }

    public void privacyDetection(View view) {
        if (detectionSwitch.isChecked()) {
            showCleanPopup(view,"慎重!关闭安全网址检测会有安全隐患!");
        } else {
            PrefsUtil.putPref(context, "switch_detection", true);
        }
        detectionSwitch.toggle();
        selectedIndex = 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initView() {
        // Uses the included toolbar as the action bar and gives it its title through the binding.
        setSupportActionBar(binding.toolbarInclude.toolbar);
        binding.setToolbarModel(new ToolbarModel("隐私"));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // These must be assigned before restoreSwitchStates runs, since it calls setChecked on
        // each of them.
        passwordSwitch = binding.passwordSwitch;
        fromSwitch = binding.fromSwitch;
        cookiesSwitch = binding.cookiesSwitch;
        locationSwitch = binding.locationSwitch;
        securitySwitch = binding.securitySwitch;
        detectionSwitch = binding.detectionSwitch;
        restoreSwitchStates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pop_searchengine_dismiss:
            case R.id.btn_clean_cancel:
                // Cancelling restores the switch that was turned off before the popup
                switch (selectedIndex) {
                    case 0:
                        passwordSwitch.toggle();
                        break;
                    case 1:
                        fromSwitch.toggle();
                        break;
                    case 2:
                        cookiesSwitch.toggle();
                        break;
                    case 3:
                        locationSwitch.toggle();
                        break;
                    case 4:
                        securitySwitch.toggle();
                        break;
                    case 5:
                        detectionSwitch.toggle();
                        break;
                }
                // dismiss fires the onDismiss listener, so restoreSwitchStates runs after the
                // flip; for a true stored value it only rechecks a switch that is already on
                // again.
                popupWindow.dismiss();
                break;
            case R.id.btn_clean_determine:
                // Confirm writes false for the selected key; the restoreSwitchStates call that
                // follows the dismiss leaves that switch unchecked, because it only acts on true
                // values.
                switch (selectedIndex) {
                    case 0:
                        PrefsUtil.putPref(context, "switch_password", false);
                        break;
                    case 1:
                        PrefsUtil.putPref(context, "switch_from", false);
                        break;
                    case 2:
                        PrefsUtil.putPref(context, "switch_cookies", false);
                        break;
                    case 3:
                        PrefsUtil.putPref(context, "switch_location", false);
                        // Disables geolocation on every open tab at once, matching the false just
                        // stored.
                        for (int i = 0; i < MainActivity.tabs.size(); i++) {
                            MainActivity.tabs.get(i).webView.getSettings().setGeolocationEnabled(false);
                        }
                        break;
                    case 4:
                        PrefsUtil.putPref(context, "switch_security", false);
                        break;
                    case 5:
                        PrefsUtil.putPref(context, "switch_detection", false);
                        break;
                }
                popupWindow.dismiss();
                break;
            // A view with no id closes the screen.
            case View.NO_ID:
                finish();
                break;
            default:
                break;
        }
    }


    private void showCleanPopup(View view, String title) {
        // Inflating with a null root ignores the layout's own root parameters; the popup size is
        // set explicitly just below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_setting_pop_clean_menu, null);
        // The final true makes the popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A non-null background together with outside touch lets a tap outside or the back key
        // close the popup, which then runs the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Closing it with back leaves the stored value, so the switch shows that value again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreSwitchStates();
            }
        });
        // No gravity with offset 0,0 places the popup at the window origin.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        // Slides the content up from 500 px below its final place over 300 ms; fill-after keeps it
        // at the end position once the animation stops.
        Animation animation = new TranslateAnimation(0, 0, 500, 0);
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        contentView.findViewById(R.id.ll_searchengine_anima).startAnimation(animation);
        // All three controls report to this activity's onClick, which tells them apart by view id.
        contentView.findViewById(R.id.rl_pop_searchengine_dismiss).setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.tv_clean_title)).setText(title);
        contentView.findViewById(R.id.btn_clean_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_clean_determine).setOnClickListener(this);
    }

    /**
     * Only checks switches: a stored false never unchecks anything, so a switch the user has just
     * toggled off stays off when its value is false.
     */
    private void restoreSwitchStates() {
        // A key that was never written reads as true, so on a first visit all six switches come up
        // checked.
        boolean switch_password = (boolean)PrefsUtil.getPref(context, "switch_password", true);
        boolean switch_from = (boolean)PrefsUtil.getPref(context, "switch_from", true);
        boolean switch_cookies  = (boolean)PrefsUtil.getPref(context, "switch_cookies", true);
        boolean switch_location = (boolean)PrefsUtil.getPref(context, "switch_location", true);
        boolean switch_security = (boolean)PrefsUtil.getPref(context, "switch_security", true);
        boolean switch_detection = (boolean)PrefsUtil.getPref(context, "switch_detection", true);
        if (switch_password) {
            passwordSwitch.setChecked(true);
        }
        if (switch_from) {
            fromSwitch.setChecked(true);
        }

        if (switch_cookies) {
            cookiesSwitch.setChecked(true);
        }
        if (switch_location) {
            locationSwitch.setChecked(true);
        }
        if (switch_security) {
            securitySwitch.setChecked(true);
        }
        if (switch_detection) {
            detectionSwitch.setChecked(true);
        }
    }
}
