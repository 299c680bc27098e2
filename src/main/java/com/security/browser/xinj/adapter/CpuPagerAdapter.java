/*
 * Backs a ViewPager of six news channels. Each page is a NestedScrollWebView whose start URL is
 * fetched asynchronously from the SDK's CpuInfoManager for the channel's numeric id, and
 * UrlLoadListener loads that URL once it arrives. The WebView and Chrome clients hide the page's
 * loading view when the page finishes or passes 10% progress. Link clicks are first reported to an
 * optional PageListener and then filtered in shouldOverrideUrlLoading. Pages are destroyed when
 * the pager drops them.
 */
package com.security.browser.xinj.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.mobads.CpuInfoManager;
import com.security.browser.xinj.model.BaiDuSDKInfo;
import com.security.browser.xinj.util.DebugLog;
import com.security.browser.xinj.widgets.NestedScrollWebView;

import java.util.ArrayList;

public class CpuPagerAdapter extends PagerAdapter {



    public interface PageListener {
        void onUrlOverride(WebView view, String url);
    }
    /**
     * The order of this list fixes both the tab order and the channel id each page position loads.
     */
    private ArrayList<BaiDuSDKInfo> sdkInfos = new ArrayList<>();
    public PageListener pageListener;

    public CpuPagerAdapter() {
        this.sdkInfos.add(new BaiDuSDKInfo(1021, "热点"));
        this.sdkInfos.add(new BaiDuSDKInfo(1003, "图片"));
        this.sdkInfos.add(new BaiDuSDKInfo(1001, "娱乐"));
        this.sdkInfos.add(new BaiDuSDKInfo(1002, "体育"));
        this.sdkInfos.add(new BaiDuSDKInfo(1006, "财经"));
        this.sdkInfos.add(new BaiDuSDKInfo(1007, "汽车"));
    }

    @Override
    public int getCount() {
        return this.sdkInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.sdkInfos.get(position).title;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the WebView itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((NestedScrollWebView) object).destroy();
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaiDuSDKInfo sdkInfo = this.sdkInfos.get(position);
        final NestedScrollWebView webView = new NestedScrollWebView(container.getContext());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The listener is told of every URL, whatever this method returns afterwards.
                if (pageListener != null) {
                    pageListener.onUrlOverride(view, url);
                }
                // Channel-list URLs on the content host are loaded in this view and consumed
                // (true). URLs on that host containing detail, news? or topic, and URLs on any
                // other host, return false so the WebView handles them itself. For example, a
                // detail URL on that host returns false.
                if (url.contains("cpu.baidu.com")) {
                    if (!(url.contains("detail") || url.contains("news?") || url.contains("topic"))) {
                        view.loadUrl(url);
                        return true;
                    }
                    return false;
                }
                return false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                DebugLog.logError("onPageFinished 加载成功 url = " + url);
                webView.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                DebugLog.logError("2 error code = " + errorCode);
                switch (errorCode) {
                    case ERROR_HOST_LOOKUP:
                        //没网
                        webView.failingUrl = failingUrl;
                        view.loadUrl("file:///android_asset/404/404.html");
                        break;
                    case ERROR_TIMEOUT:
                    case ERROR_CONNECT:
                        // Timeouts and connection failures reload at once; any other error code is
                        // ignored.
                        view.reload();
                        Toast.makeText(view.getContext(), "连接超时，正在重新加载中", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                DebugLog.logError("onProgressChanged 加载成功 newProgress = " + newProgress);
                // Hides loadingView at 10% progress, so it can go before onPageFinished does the same.
                if (newProgress >= 10) {
                    webView.loadingView.setVisibility(View.GONE);
                }
            }
        });
        // The page is added to the pager right away and stays blank until the listener delivers
        // the channel URL.
        CpuInfoManager.getCpuInfoUrl(container.getContext(), "YOUR_BAIDU_APP_ID", sdkInfo.id, UrlLoadListener.create(webView));
        container.addView(webView);
        return webView;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }
}
