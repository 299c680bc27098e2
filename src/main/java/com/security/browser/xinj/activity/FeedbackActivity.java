/*
 * Collects a feedback title and body, posts them to the server through ApiManager and reports the
 * result in a Snackbar. initView must run before btnSubmit, because it binds the two input fields
 * that btnSubmit reads. The request passes through a LoadingTransformer, which is given this
 * activity and a wait message. A ResultSubscriber then sends both success and failure text to the
 * Snackbar.
 */
package com.security.browser.xinj.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.security.browser.xinj.R;
import com.security.browser.xinj.api.ApiManager;
import com.security.browser.xinj.api.client.LoadingTransformer;
import com.security.browser.xinj.api.client.ResultSubscriber;
import com.security.browser.xinj.base.BaseActivity;
import com.security.browser.xinj.databinding.FeedbackBinding;
import com.security.browser.xinj.model.HttpResult;
import com.security.browser.xinj.model.ToolbarModel;
import com.security.browser.xinj.util.ApkInstaller;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedbackActivity extends BaseActivity<FeedbackBinding> {

    protected  EditText titleInput;
    protected  EditText contentInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.setToolbarModel(new ToolbarModel("意见反馈"));
        contentInput = binding.etContent;
        titleInput = binding.etTitle;
    }

    @Override
    protected void initData(Bundle bundle) {

    }
    //提交意见反馈
    public void btnSubmit(final View view){
        // Both fields are trimmed but not checked, so empty text is sent as empty strings.
        String content = contentInput.getText().toString().trim();
        String title = titleInput.getText().toString().trim();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("content", content);
        // The major, minor and area values here are the same 1, 6 and 200001 that are also passed
        // as separate arguments to postSupport below.
        jsonObject.addProperty("major", 1);
        jsonObject.addProperty("minor", 6);
        jsonObject.addProperty("imei", ApkInstaller.getDeviceId(context));
        jsonObject.addProperty("area", 200001);
        // The JSON is sent as a UTF-8 application/json body.
        RequestBody resultRequest = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        ApiManager.getInstance().
                postSupport(resultRequest, ApkInstaller.getDeviceId(context), 1, 6, 200001)
                .compose(new LoadingTransformer<HttpResult>("正在加载，请稍候")
                        .applyLoading(this))
                .subscribe(new ResultSubscriber<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult data) {
                        // Shows the server's resultMessage, anchored to the submit button that was
                        // clicked.
                        Snackbar.make(view, data.resultMessage,Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Snackbar.make(view, msg,Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
