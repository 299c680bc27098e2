/*
 * Splash screen: it hides the status bar while supplying its layout, then posts a 1000 ms delayed
 * task on the application handler that opens MainActivity and finishes this activity, so Back from
 * the main screen does not return here.
 */
package com.security.browser.xinj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.security.browser.xinj.R;
import com.security.browser.xinj.base.BaseActivity;
import com.security.browser.xinj.base.BaseApplication;
import com.security.browser.xinj.databinding.InitialPageBinding;

/**
 * 启动页
 */
public class InitialPageActivity extends BaseActivity<InitialPageBinding> {
    @Override
    protected int getLayoutId() {
        //去掉Activity上面的状态栏(全屏显示)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_initial_page;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        BaseApplication.getHandler().postDelayed(() -> navigateToMain(), 1000);
    }

    void navigateToMain() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }
}
