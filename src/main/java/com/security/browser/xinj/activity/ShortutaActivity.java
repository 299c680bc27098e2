/*
 * Full-screen grid of app entries read from a local JSON file, where tapping an entry either opens
 * a link in MainActivity or starts a download in FileDownActivity. initData reads data.json from a
 * private app directory, parses it with Gson into RecommendAppInfo and hands its items to
 * AppListAdapter. The back key sends the whole task to the background instead of closing this
 * screen.
 */
package com.security.browser.xinj.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.security.browser.xinj.R;
import com.security.browser.xinj.adapter.AppListAdapter;
import com.security.browser.xinj.base.BaseActivity;
import com.security.browser.xinj.databinding.ShortcutActivityBinding;
import com.security.browser.xinj.util.DebugLog;
import com.security.browser.xinj.util.ImageUtil;
import com.security.browser.xinj.model.AppInfo;
import com.security.browser.xinj.model.RecommendAppInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;


public class ShortutaActivity extends BaseActivity<ShortcutActivityBinding> {

    @Override
    protected int getLayoutId() {
        // These window calls must run before the content view is set, since requestWindowFeature
        // fails once content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_shortuta;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // An alpha of 100 out of 255 makes the background about 39 percent opaque.
        binding.backgroundLayout.getBackground().setAlpha(100);
        try {
            // getDir creates the private directory if it is missing, but data.json itself must
            // already exist there or FileInputStream throws.
            File fileDir = super.getDir("LauncherAppInfo", Context.MODE_PRIVATE);
            String fileName = fileDir.getAbsolutePath() + "/" + "data.json";
            FileInputStream fis = new FileInputStream(
                    fileName);
            InputStreamReader is = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(is);
            // Reads ten characters at a time; read returns -1 at the end of the stream, which ends
            // the loop.
            char buffer[] = new char[10];
            int len = 0;
            StringBuffer sb = new StringBuffer();
            while((len = br.read(buffer)) > 0){
                sb.append(new String(buffer, 0, len));
            }
            br.close();
            // Gson maps the JSON text into RecommendAppInfo; an empty file yields null, and the
            // toString call on the next line then throws.
            RecommendAppInfo data = new Gson().fromJson(sb.toString(), RecommendAppInfo.class);
            DebugLog.logError("RecommendAppInfo  ---> data = " + data.toString());
            binding.gridView.setAdapter(new AppListAdapter(this, data.items));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The click listener is set outside the try block, so it is installed even when loading
        // fails.
        binding.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is cast to AppInfo; its type and path
                // decide what happens.
                AppInfo app = (AppInfo)parent.getItemAtPosition(position);
                DebugLog.logError("AppInfo  ---> data = " + app.toString());
                // type 1 opens a link in the browser, type 2 downloads a file
                if (1 == app.type) {
                    // Explicit intent to MainActivity carrying ACTION_VIEW and the entry's path as
                    // its data URI.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(app.path));
                    startActivity(intent);
                } else if (2 == app.type) {
                    // FileDownActivity gets the link as url and, as name, a file name that
                    // ImageUtil.getApkFileName derives from it; types other than 1 and 2 do
                    // nothing.
                    Intent intent = new Intent(ShortutaActivity.this, FileDownActivity.class);
                    intent.putExtra("url", app.path);
                    intent.putExtra("name", ImageUtil.getApkFileName(app.path));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // moveTaskToBack(false) moves the task back only when this activity is the root of its
            // task; returning true consumes the key, so the activity is not finished either way.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
