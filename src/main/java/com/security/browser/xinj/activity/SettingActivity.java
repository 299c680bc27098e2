/*
 * Settings screen that opens sub-screens and lets the user pick a search engine and a user agent
 * through two custom dialogs. initData loads the stored engine_name and ua_name indexes into
 * static fields and shows the matching label as a hint. enginee and uaa build a dialog, bind its
 * row views to fields and highlight the row for the current index. Row taps come back to onClick,
 * which dismisses the dialog and updates the static index, the hint and the preference. For user
 * agents it also applies the matching USER_AGENTS entry to the WebView of every tab in
 * MainActivity.tabs.
 */
package com.security.browser.xinj.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.browser.xinj.R;
import com.security.browser.xinj.base.BaseActivity;
import com.security.browser.xinj.databinding.SettingActivityBinding;
import com.security.browser.xinj.util.PrefsUtil;
import com.security.browser.xinj.model.ToolbarModel;

public class SettingActivity extends BaseActivity<SettingActivityBinding> implements View.OnClickListener  {
    /**
     * These static fields drive which dialog row is highlighted. They are shared by every instance
     * and are loaded from the preferences in initData.
     */
    private static int engineIndex = 0;
    private static int uaIndex = 0;

    /**
     * Views of the engine dialog, looked up again each time enginee opens it, so they always point
     * at the most recent dialog.
     */
    private ImageView soIcon;
    private TextView soText;
    private ImageView baiduIcon;
    private TextView baiduText;
    private ImageView sougouIcon;
    private TextView sougouText;
    private ImageView shenmaIcon;
    private TextView shenmaText;
    private ImageView biyingIcon;
    private TextView biyingText;

    /**
     * Views of the user agent dialog, refreshed on every uaa call in the same way.
     */
    private ImageView uaBaiduIcon;
    private TextView uaBaiduText;
    private ImageView uaSougouIcon;
    private TextView uaSogouText;
    private ImageView uaShenmaIcon;
    private TextView uaShenmaText;
    private ImageView uaBiyingIcon;
    private TextView uaBiyingText;

    /**
     * Labels on the settings screen; they must be bound in initView before initData or onClick
     * write their hints.
     */
    protected TextView engineText;
    protected TextView uaText;
    /**
     * The dialog opened last by enginee or uaa; onClick dismisses it, so a row tap assumes one of
     * them has already created it.
     */
    private AlertDialog dialog;

    /**
     * Each of these four launchers starts a screen with an explicit intent and ignores its View
     * argument.
     */
    public void updateApp(View v) {
        startActivity(new Intent(this.context, UpdateActivity.class));
    }

    public void feedback(View v) {
        startActivity(new Intent(this.context, FeedbackActivity.class));
    }

    public void clarnData(View v) {
        startActivity(new Intent(this.context, CleanActivity.class));
    }

    public void privacy(View v) {
        startActivity(new Intent(this.context, PrivacyActivity.class));
    }

    public void uaa(View v) {
        // show runs before setContentView, so the custom layout replaces the default content on
        // the window that is already shown.
        dialog = new AlertDialog.Builder(this.context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.view_setting_pop_uaa);
        window.setBackgroundDrawableResource(R.drawable.dialog_shape);
        // Each row reports to onClick, which maps its id to a user agent index.
        window.findViewById(R.id.ll_ua_baidu).setOnClickListener(this);
        window.findViewById(R.id.ll_ua_sougou).setOnClickListener(this);
        window.findViewById(R.id.ll_ua_shenma).setOnClickListener(this);
        window.findViewById(R.id.ll_ua_biying).setOnClickListener(this);
        // The icon and label of each row are kept in fields so the switch below can highlight one
        // of them.
        uaBaiduIcon = (ImageView)window.findViewById(R.id.iv_ua_baidu_icon);
        uaBaiduText = (TextView)window.findViewById(R.id.tv_ua_baidu);
        uaSougouIcon = (ImageView)window.findViewById(R.id.iv_ua_sougou_icon);
        uaSogouText = (TextView)window.findViewById(R.id.tv_ua_sogou);
        uaShenmaIcon = (ImageView)window.findViewById(R.id.iv_ua_shenma_icon);
        uaShenmaText = (TextView)window.findViewById(R.id.tv_ua_shenma);
        uaBiyingIcon = (ImageView)window.findViewById(R.id.iv_ua_biying_icon);
        uaBiyingText = (TextView)window.findViewById(R.id.tv_ua_biying);
        // Marks the row for uaIndex with a visible icon and orange text, and the other three with
        // an invisible icon and light black text; INVISIBLE keeps the icon's space. For example,
        // uaIndex 2 highlights the shenma row. An index outside 0 to 3 leaves the layout's own
        // defaults.
        switch (uaIndex){
            case 0:
                uaBaiduIcon.setVisibility(View.VISIBLE);
                uaBaiduText.setTextColor(this.resolveColor(R.color.orange));
                uaSougouIcon.setVisibility(View.INVISIBLE);
                uaSogouText.setTextColor(this.resolveColor(R.color.lightBlack));
                uaShenmaIcon.setVisibility(View.INVISIBLE);
                uaShenmaText.setTextColor(this.resolveColor(R.color.lightBlack));
                uaBiyingIcon.setVisibility(View.INVISIBLE);
                uaBiyingText.setTextColor(this.resolveColor(R.color.lightBlack));
                break;
            case 1:
                uaBaiduIcon.setVisibility(View.INVISIBLE);
                uaBaiduText.setTextColor(this.resolveColor(R.color.lightBlack));
                uaSougouIcon.setVisibility(View.VISIBLE);
                uaSogouText.setTextColor(this.resolveColor(R.color.orange));
                uaShenmaIcon.setVisibility(View.INVISIBLE);
                uaShenmaText.setTextColor(this.resolveColor(R.color.lightBlack));
                uaBiyingIcon.setVisibility(View.INVISIBLE);
                uaBiyingText.setTextColor(this.resolveColor(R.color.lightBlack));
                break;
            case 2:
                uaBaiduIcon.setVisibility(View.INVISIBLE);
                uaBaiduText.setTextColor(this.resolveColor(R.color.lightBlack));
                uaSougouIcon.setVisibility(View.INVISIBLE);
                uaSogouText.setTextColor(this.resolveColor(R.color.lightBlack));
                uaShenmaIcon.setVisibility(View.VISIBLE);
                uaShenmaText.setTextColor(this.resolveColor(R.color.orange));
                uaBiyingIcon.setVisibility(View.INVISIBLE);
                uaBiyingText.setTextColor(this.resolveColor(R.color.lightBlack));
                break;
            case 3:
                uaBaiduIcon.setVisibility(View.INVISIBLE);
                uaBaiduText.setTextColor(this.resolveColor(R.color.lightBlack));
                uaSougouIcon.setVisibility(View.INVISIBLE);
                uaSogouText.setTextColor(this.resolveColor(R.color.lightBlack));
                uaShenmaIcon.setVisibility(View.INVISIBLE);
                uaShenmaText.setTextColor(this.resolveColor(R.color.lightBlack));
                uaBiyingIcon.setVisibility(View.VISIBLE);
                uaBiyingText.setTextColor(this.resolveColor(R.color.orange));
                break;
            default:
                break;
        }
    }

    public void enginee(View v) {
        // Builds the engine dialog in the same order as uaa: show first, then the custom layout,
        // click listeners for five rows and the highlight views.
        dialog = new AlertDialog.Builder(this.context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.view_setting_pop_searchenginee);
        window.setBackgroundDrawableResource(R.drawable.dialog_shape);
        window.findViewById(R.id.ll_so).setOnClickListener(this);
        window.findViewById(R.id.ll_baidu).setOnClickListener(this);
        window.findViewById(R.id.ll_sougou).setOnClickListener(this);
        window.findViewById(R.id.ll_shenma).setOnClickListener(this);
        window.findViewById(R.id.ll_biying).setOnClickListener(this);
        soIcon = (ImageView)window.findViewById(R.id.iv_searchengine_so_icon);
        soText = (TextView)window.findViewById(R.id.tv_searchengine_so);
        baiduIcon = (ImageView)window.findViewById(R.id.iv_searchengine_baidu_icon);
        baiduText = (TextView)window.findViewById(R.id.tv_searchengine_baidu);
        sougouIcon = (ImageView)window.findViewById(R.id.iv_searchengine_sougou_icon);
        sougouText = (TextView)window.findViewById(R.id.tv_searchengine_sogou);
        shenmaIcon = (ImageView)window.findViewById(R.id.iv_searchengine_shenma_icon);
        shenmaText = (TextView)window.findViewById(R.id.tv_searchengine_shenma);
        biyingIcon = (ImageView)window.findViewById(R.id.iv_searchengine_biying_icon);
        biyingText = (TextView)window.findViewById(R.id.tv_searchengine_biying);

        // engineIndex 0 highlights the baidu row and 1 the so row; 2, 3 and 4 highlight the
        // sougou, shenma and biying rows. Any other value leaves all five rows as the layout
        // defines them.
        switch (engineIndex){
            case 0:
                soIcon.setVisibility(View.INVISIBLE);
                soText.setTextColor(this.resolveColor(R.color.lightBlack));
                baiduIcon.setVisibility(View.VISIBLE);
                baiduText.setTextColor(this.resolveColor(R.color.orange));
                sougouIcon.setVisibility(View.INVISIBLE);
                sougouText.setTextColor(this.resolveColor(R.color.lightBlack));
                shenmaIcon.setVisibility(View.INVISIBLE);
                shenmaText.setTextColor(this.resolveColor(R.color.lightBlack));
                biyingIcon.setVisibility(View.INVISIBLE);
                biyingText.setTextColor(this.resolveColor(R.color.lightBlack));
                break;
            case 1:
                soIcon.setVisibility(View.VISIBLE);
                soText.setTextColor(this.resolveColor(R.color.orange));
                baiduIcon.setVisibility(View.INVISIBLE);
                baiduText.setTextColor(this.resolveColor(R.color.lightBlack));
                sougouIcon.setVisibility(View.INVISIBLE);
                sougouText.setTextColor(this.resolveColor(R.color.lightBlack));
                shenmaIcon.setVisibility(View.INVISIBLE);
                shenmaText.setTextColor(this.resolveColor(R.color.lightBlack));
                biyingIcon.setVisibility(View.INVISIBLE);
                biyingText.setTextColor(this.resolveColor(R.color.lightBlack));
                break;
            case 2:
                soIcon.setVisibility(View.INVISIBLE);
                soText.setTextColor(this.resolveColor(R.color.lightBlack));
                baiduIcon.setVisibility(View.INVISIBLE);
                baiduText.setTextColor(this.resolveColor(R.color.lightBlack));
                sougouIcon.setVisibility(View.VISIBLE);
                sougouText.setTextColor(this.resolveColor(R.color.orange));
                shenmaIcon.setVisibility(View.INVISIBLE);
                shenmaText.setTextColor(this.resolveColor(R.color.lightBlack));
                biyingIcon.setVisibility(View.INVISIBLE);
                biyingText.setTextColor(this.resolveColor(R.color.lightBlack));
                break;
            case 3:
                soIcon.setVisibility(View.INVISIBLE);
                soText.setTextColor(this.resolveColor(R.color.lightBlack));
                baiduIcon.setVisibility(View.INVISIBLE);
                baiduText.setTextColor(this.resolveColor(R.color.lightBlack));
                sougouIcon.setVisibility(View.INVISIBLE);
                sougouText.setTextColor(this.resolveColor(R.color.lightBlack));
                shenmaIcon.setVisibility(View.VISIBLE);
                shenmaText.setTextColor(this.resolveColor(R.color.orange));
                biyingIcon.setVisibility(View.INVISIBLE);
                biyingText.setTextColor(this.resolveColor(R.color.lightBlack));
                break;
            case 4:
                soIcon.setVisibility(View.INVISIBLE);
                soText.setTextColor(this.resolveColor(R.color.lightBlack));
                baiduIcon.setVisibility(View.INVISIBLE);
                baiduText.setTextColor(this.resolveColor(R.color.lightBlack));
                sougouIcon.setVisibility(View.INVISIBLE);
                sougouText.setTextColor(this.resolveColor(R.color.lightBlack));
                shenmaIcon.setVisibility(View.INVISIBLE);
                shenmaText.setTextColor(this.resolveColor(R.color.lightBlack));
                biyingIcon.setVisibility(View.VISIBLE);
                biyingText.setTextColor(this.resolveColor(R.color.orange));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * The user agents of ua_name 0 to 3; BrowserView.init gives a new tab the stored one.
     */
    public static final String[] USER_AGENTS = {
            "Mozilla/5.0 (Linux; Android; Build/MXB48T; TXBrowser;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/46.0.2490.76 Mobile Safari/537.36",
            "Mozilla/5.0 (Linux; Build/MXB48T; TXBrowser;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/46.0.2490.76 Mobile Safari/537.36 (TXBrowser)",
            "Mozilla/5.0 (iPhone; CPU iPhone OS 9_2 like Mac OS X; TXBrowser;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/46.0.2490.76 Mobile Safari/537.36 (TXBrowser)",
            "Mozilla/5.0 (iPad; CPU iPhone OS 9_2 like Mac OS X; TXBrowser) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/46.0.2490.76 Mobile Safari/537.36 (TXBrowser)"
    };

    @Override
    protected void initView() {
        // Uses the included toolbar as the action bar and gives it its title through the binding.
        setSupportActionBar(binding.toolbarInclude.toolbar);
        binding.setToolbarModel(new ToolbarModel("设置"));
        // engineText and uaText must be bound here because initData writes their hints.
        engineText = binding.engineText;
        uaText = binding.uaText;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing engine_name reads as 0, labelled 百度. The value is also copied into the static
        // engineIndex so the next engine dialog highlights it.
        Integer engineName = (Integer)PrefsUtil.getPref(context, "engine_name", 0);
        engineIndex = engineName;
        // Labels are set as hints, which a TextView shows only while its text is empty; values
        // outside 0 to 4 leave the hint unchanged.
        switch (engineName) {
            case 0:
                this.engineText.setHint("百度");
                break;
            case 1:
                this.engineText.setHint("360");
                break;
            case 2:
                this.engineText.setHint("搜狗");
                break;
            case 3:
                this.engineText.setHint("神马");
                break;
            case 4:
                this.engineText.setHint("必应");
                break;
            default:
                break;
        }

        // A missing ua_name reads as 0, labelled 默认, and is copied into uaIndex for the user agent
        // dialog; values outside 0 to 3 set no hint.
        Integer uaName = (Integer)PrefsUtil.getPref(context, "ua_name", 0);
        uaIndex = uaName;
        switch (uaName){
            case 0:
                this.uaText.setHint("默认");
                break;
            case 1:
                this.uaText.setHint("桌面版");
                break;
            case 2:
                this.uaText.setHint("iPhone");
                break;
            case 3:
                this.uaText.setHint("iPad");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // View.NO_ID finishes the screen; every other handled case is a dialog row matched by its
        // id.
        switch (v.getId()) {
            case View.NO_ID:
                finish();
                break;
            // Each engine row closes the dialog, then updates the static index, the hint and the
            // stored engine_name together, so the next dialog and the next visit agree. For
            // example, tapping ll_sougou stores 2 and shows 搜狗.
            case R.id.ll_baidu:
                dialog.dismiss();
                engineIndex = 1;
                engineText.setHint("360");
                PrefsUtil.putPref(context, "engine_name", engineIndex);
                break;
            case R.id.ll_so:
                dialog.dismiss();
                engineIndex = 0;
                engineText.setHint("百度");
                PrefsUtil.putPref(context, "engine_name", engineIndex);
                break;
            case R.id.ll_sougou:
                dialog.dismiss();
                engineIndex = 2;
                engineText.setHint("搜狗");
                PrefsUtil.putPref(context, "engine_name", engineIndex);
                break;
            case R.id.ll_shenma:
                dialog.dismiss();
                engineIndex = 3;
                engineText.setHint("神马");
                PrefsUtil.putPref(context, "engine_name", engineIndex);
                break;
            case R.id.ll_biying:
                dialog.dismiss();
                engineIndex = 4;
                engineText.setHint("必应");
                PrefsUtil.putPref(context, "engine_name", engineIndex);
                break;
            // Each user agent row stores its index and applies the USER_AGENTS entry at that index
            // to every open tab at once. ll_ua_baidu is 0, ll_ua_sougou 1, ll_ua_shenma 2 and
            // ll_ua_biying 3, matching the array order.
            case R.id.ll_ua_baidu:
                dialog.dismiss();
                uaText.setHint("默认");
                uaIndex = 0;
                PrefsUtil.putPref(context, "ua_name", uaIndex);
                // The loop indexes USER_AGENTS with uaIndex, so it must come after the assignment
                // above.
                for(int i = 0; i < MainActivity.tabs.size(); i++) {
                    MainActivity.tabs.get(i).webView.getSettings().setUserAgentString(USER_AGENTS[uaIndex]);
                }
                break;
            case R.id.ll_ua_sougou:
                dialog.dismiss();
                uaText.setHint("桌面版");
                uaIndex = 1;
                PrefsUtil.putPref(context, "ua_name", uaIndex);
                for(int i = 0; i < MainActivity.tabs.size(); i++) {
                    MainActivity.tabs.get(i).webView.getSettings().setUserAgentString(USER_AGENTS[uaIndex]);
                }
                break;
            case R.id.ll_ua_shenma:
                dialog.dismiss();
                uaText.setHint("iPhone");
                uaIndex = 2;
                PrefsUtil.putPref(context, "ua_name", uaIndex);
                for(int i = 0; i < MainActivity.tabs.size(); i++) {
                    MainActivity.tabs.get(i).webView.getSettings().setUserAgentString(USER_AGENTS[uaIndex]);
                }
                break;
            case R.id.ll_ua_biying:
                dialog.dismiss();
                uaText.setHint("iPad");
                uaIndex = 3;
                PrefsUtil.putPref(context, "ua_name", uaIndex);
                for(int i = 0; i < MainActivity.tabs.size(); i++) {
                    MainActivity.tabs.get(i).webView.getSettings().setUserAgentString(USER_AGENTS[uaIndex]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resolves a color resource through ContextCompat, which works across API levels where
     * Resources.getColor(int) alone is deprecated.
     */
    private int resolveColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
