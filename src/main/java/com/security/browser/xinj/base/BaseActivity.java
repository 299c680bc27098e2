/*
 * Base for data-bound activities. onCreate sets the context field, inflates the layout from
 * getLayoutId into binding, and then calls initView and initData in that order, so subclasses can
 * use binding in both hooks. Pressing the toolbar home item finishes the activity.
 */
package com.security.browser.xinj.base;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.MenuItem;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * <pre>
 *      desc : Activity基类
 * </pre>
 */
public abstract class BaseActivity<T extends ViewDataBinding> extends RxAppCompatActivity {
    protected T binding;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The binding must exist before initView and initData run, because subclasses reach their
        // views through it.
        initBinding();
        initView();
        initData(savedInstanceState);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 通过DataBinding设置布局
     */
    protected void initBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Items other than home are reported as unhandled, and the superclass handler is not
        // called.
        return false;
    }
}
