/*
 * Lets the user clear browser data: each clean* handler stores a type number in cleanType and
 * opens a full-screen confirmation popup whose buttons route back to onClick. Confirming runs the
 * deletion chosen by cleanType, dismisses the popup and shows a Snackbar; cancelling or tapping
 * the popup backdrop only dismisses it. The popup is rebuilt on every showPopup call, so onClick
 * relies on showPopup having run first to set both the popup and cleanType.
 */
package com.security.browser.xinj.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.security.browser.xinj.R;
import com.security.browser.xinj.base.BaseActivity;
import com.security.browser.xinj.database.HistoryUrlManager;
import com.security.browser.xinj.databinding.ActivityCleanBinding;
import com.security.browser.xinj.model.ToolbarModel;

public class CleanActivity extends BaseActivity<ActivityCleanBinding> implements View.OnClickListener {

    /**
     * Holds the popup from the latest showPopup call; each call replaces it, and onClick dismisses
     * whichever one is current.
     */
    private PopupWindow popupWindow;
    //要清理的数据类型，-1 表示未选择
    private int cleanType = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clean;
    }

    @Override
    protected void initView() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.setToolbarModel(new ToolbarModel("清理数据"));
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        // A clicked view with no id closes the activity. The backdrop and the cancel button share
        // one branch, and only the confirm button acts on cleanType.
        switch (v.getId()) {
            case View.NO_ID:
                finish();
                break;
            case R.id.rl_pop_searchengine_dismiss:
            case R.id.btn_clean_cancel:
                popupWindow.dismiss();
                break;
            case R.id.btn_clean_determine:

                // Types 0, 1, 2, 3 and 5 all delete the same two WebView databases; 4 and 6 also
                // empty the history table first. A cleanType of -1 matches no case, so confirming
                // then only dismisses the popup and shows the message.
                switch (cleanType) {
                    case 0:
                        //选择清除本地缓存数据
                        context.deleteDatabase("webview.db");
                        context.deleteDatabase("webviewCache.db");

                        break;
                    case 1:
                        //选择清除密码
                        context.deleteDatabase("webview.db");
                        context.deleteDatabase("webviewCache.db");

                        break;
                    case 2:
                        //选择清除表单
                        context.deleteDatabase("webview.db");
                        context.deleteDatabase("webviewCache.db");

                        break;
                    case 3:
                        //选择清除Cookie
                        context.deleteDatabase("webview.db");
                        context.deleteDatabase("webviewCache.db");

                        break;
                    case 4:
                        //选择清除历史记录
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HistoryUrlManager urlDao = new HistoryUrlManager(CleanActivity.this.context);
                                // Reads every stored history row and passes that list back to
                                // removeAll, which empties the table.
                                urlDao.removeAll(urlDao.getAll());
                                CleanActivity.this.context.deleteDatabase("webview.db");
                                CleanActivity.this.context.deleteDatabase("webviewCache.db");
                            }
                        }).start();


                        break;
                    case 5:
                        context.deleteDatabase("webview.db");
                        context.deleteDatabase("webviewCache.db");
                        break;
                    case 6:
                        //清除全部数据
                        HistoryUrlManager historyDao = new HistoryUrlManager(context);
                        historyDao.removeAll(historyDao.getAll());
                        context.deleteDatabase("webview.db");
                        context.deleteDatabase("webviewCache.db");
                        break;

                }

                popupWindow.dismiss();

                // The message is shown for every confirmed type, including -1.
                Snackbar.make(binding.toolbar.toolbar, "删除成功", Snackbar.LENGTH_SHORT).show();
                break;
        }
    }

    //清理数据
    public void cleanAll(View v) {
        // 6 selects the delete-everything branch in onClick; each clean* method pairs its own type
        // number with its own prompt text.
        cleanType = 6;
        showPopup(v, "要删除以上所有保存多数据吗?");
    }

    public void cleanCache(View v) {
        cleanType = 0;

        showPopup(v, "清除储存在本地中的内容和数据库吗?");
    }

    public void cleanPassword(View v) {
        cleanType = 1;
        showPopup(v, "要删除所有保存的密码吗?");
    }

    public void cleanFrom(View v) {
        cleanType = 2;
        showPopup(v, "要删除所有保存的表单数据吗?");
    }

    public void cleanCookie(View v) {
        cleanType = 3;
        showPopup(v, "要删除 Cookie 吗?");
    }

    public void cleanHistory(View v) {

        cleanType = 4;
        showPopup(v, "要清除浏览器所有的历史纪录吗?");
    }


    /**
     * Inflates the confirmation layout into a full-screen, focusable popup at the top-left of v's
     * window. It then slides the inner panel in, sets the prompt text and wires the backdrop,
     * cancel and confirm views to onClick.
     */
    public void showPopup(View v, String text) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.view_setting_pop_clean_menu, null);

        popupWindow = new PopupWindow(menuView,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);


        // The panel starts 500 pixels below its place and moves to 0 over 300 ms; fill-after keeps
        // it at the end position.
        Animation enterAnima = new TranslateAnimation(0.0f, 0.0f, 500, 0.0f);
        enterAnima.setDuration(300L);
        enterAnima.setFillEnabled(true);
        enterAnima.setFillAfter(true);
        menuView.findViewById(R.id.ll_searchengine_anima).startAnimation(enterAnima);


        menuView.findViewById(R.id.rl_pop_searchengine_dismiss).setOnClickListener(this);
        ((TextView) menuView.findViewById(R.id.tv_clean_title)).setText(text);
        menuView.findViewById(R.id.btn_clean_cancel).setOnClickListener(this);
        menuView.findViewById(R.id.btn_clean_determine).setOnClickListener(this);


    }
}
