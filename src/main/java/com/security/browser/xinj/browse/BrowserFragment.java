/*
 * Hosts a home screen (news links, an icon grid and a collapsible header with a tabbed pager) and
 * a WebView in one fragment, and swaps between them through setPanelVisible. Navigation arrives
 * from grid taps, link buttons, pages in the pager, InputActivity results and the host activity's
 * intent data, and each route loads into the shared webView. BrowserWebViewClient sends special
 * schemes to other apps, rewrites network URLs through BrowserBridge, injects script when a page
 * starts and finishes, and records history. BrowserChromeClient feeds progress, title, icon and
 * file-chooser results back to the title-bar views handed in by the host. The webView lives only
 * from onViewCreated to onDestroy.
 */
package com.security.browser.xinj.browse;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.security.browser.xinj.R;
import com.security.browser.xinj.activity.FileDownActivity;
import com.security.browser.xinj.activity.InputActivity;
import com.security.browser.xinj.adapter.CpuPagerAdapter;
import com.security.browser.xinj.adapter.IconGridAdapter;
import com.security.browser.xinj.base.IconCache;
import com.security.browser.xinj.constant.ApiConfig;
import com.security.browser.xinj.constant.Constants;
import com.security.browser.xinj.database.HistoryManager;
import com.security.browser.xinj.database.HistoryUrlManager;
import com.security.browser.xinj.model.HistoryEntry;
import com.security.browser.xinj.model.HistoryUrlEntry;
import com.security.browser.xinj.model.IconInfo;
import com.security.browser.xinj.util.BrowserBridge;
import com.security.browser.xinj.util.DebugLog;
import com.security.browser.xinj.util.ImageUtil;
import com.security.browser.xinj.widgets.BrowserView;
import com.security.browser.xinj.widgets.uc.UcNewsHeaderPagerBehavior;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The title-bar views come from the host activity through the constructor; the fragment only
 * updates their state and never inflates them.
 */
public class BrowserFragment extends RxFragment implements View.OnClickListener {


    private GridView gridView;
    public FrameLayout mainContainer;
    public FrameLayout webContainer;
    public BrowserView webView;
    private UcNewsHeaderPagerBehavior headerBehavior;
    protected LinearLayout headerPager;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the WebView's pending upload callback from onShowFileChooser until onActivityResult
     * with request 1234 answers it and clears it.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Set only on a host-lookup failure; errorReload, called from the bundled error page, reloads
     * this URL.
     */
    private String failedUrl;
    /**
     * Static, so the last engine chosen in InputActivity is shared by every instance of this
     * fragment and outlives it.
     */
    private static int searchEngineIndex = 0;
    /**
     * True while reported progress is below 100, false once it reaches 100.
     */
    public boolean loading = false;
    /**
     * Both are updated together in onReceivedTitle from the page the WebView is showing.
     */
    public String title = "";
    public String currentUrl = "about:blank";


    /**
     * Views owned by the host activity's title bar; the constructor stores them and the web
     * callbacks write to them.
     */
    private final ImageView iconView;
    private final TextView titleView;
    private final ImageView refreshIcon;
    private final ProgressBar progressBar;
    private final ImageButton backButton;
    private final ImageButton forwardButton;
    private final LinearLayout titleBar;

    public BrowserFragment(ImageView titleIcon, TextView titleText, ImageView refreshIcon, ProgressBar progressBar,
                           ImageButton backButton, ImageButton forwardButton, LinearLayout titleBar){
        super();
        this.iconView = titleIcon;
        this.titleView = titleText;
        this.refreshIcon = refreshIcon;
        this.progressBar = progressBar;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
        this.titleBar = titleBar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainContainer = (FrameLayout) view.findViewById(R.id.main_content);
        webContainer = (FrameLayout) view.findViewById(R.id.main_web);
        // The WebView is built in code instead of the layout; init runs before the clients are
        // attached, and it joins webContainer only after its interface is registered.
        webView = new BrowserView(getContext());
        webView.init(getContext());
        webView.setWebChromeClient(new BrowserFragment.BrowserChromeClient());
        webView.setWebViewClient(new BrowserFragment.BrowserWebViewClient());
        webView.setDownloadListener(new BrowserFragment.DownloadStartListener());
        // Pages reach errorReload as window.jsinterface.errorReload(); JavaScript interface calls
        // arrive on a WebView background thread, so the reload is posted to the main looper
        // because the WebView may only be used on the UI thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void errorReload() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(failedUrl);
                        }
                    });
            }
        }, "jsinterface");
        webContainer.addView(webView);

        view.findViewById(R.id.TextView_People).setOnClickListener(this);
        view.findViewById(R.id.TextView_Xinhua).setOnClickListener(this);
        view.findViewById(R.id.TextView_CCTV).setOnClickListener(this);
        view.findViewById(R.id.TextView_NetLetter).setOnClickListener(this);
        view.findViewById(R.id.TextView_Light).setOnClickListener(this);
        view.findViewById(R.id.TextView_China).setOnClickListener(this);

        gridView = (GridView) view.findViewById(R.id.gridview_home);
        // Each grid cell is an IconInfo from IconCache, and a tap loads its path through
        // onGridItemClick.
        List<IconInfo> icons = IconCache.getInstance(getContext()).getIcons();
        IconGridAdapter iconAdapter = new IconGridAdapter(getContext(), icons);
        gridView.setAdapter(iconAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onGridItemClick(parent, view, position, id);

            }
        });

        view.findViewById(R.id.TextView_return_home).setOnClickListener(this);
        view.findViewById(R.id.RelativeLayout_input_search).setOnClickListener(this);

        tabLayout = (TabLayout) view.findViewById(R.id.id_uc_news_tab);
        viewPager = (ViewPager) view.findViewById(R.id.id_uc_news_content);
        headerPager = (LinearLayout) view.findViewById(R.id.id_uc_news_header_pager);
        // The cast needs the header view's CoordinatorLayout params to carry a
        // UcNewsHeaderPagerBehavior; the listener only logs open and close.
        headerBehavior = (UcNewsHeaderPagerBehavior) ((CoordinatorLayout.LayoutParams) headerPager
                .getLayoutParams()).getBehavior();
        headerBehavior.setPagerStateListener(new BrowserFragment.PagerStateListener());
        // Six tabs are added; TabSelectedListener moves the pager on a tap and
        // TabLayoutOnPageChangeListener moves the tab indicator on a swipe, so the two stay in
        // step.
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addOnTabSelectedListener(new BrowserFragment.TabSelectedListener());
        viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        CpuPagerAdapter cpuPagerAdapter = new CpuPagerAdapter();
        viewPager.setAdapter(cpuPagerAdapter);
        // When a page inside the pager tries to navigate, that pager WebView is stopped and the
        // URL opens in this fragment's main webView instead.
        cpuPagerAdapter.setPageListener(new CpuPagerAdapter.PageListener() {
            @Override
            public void onUrlOverride(WebView webView, String url) {
                loadUrlAndStop(webView, url);
            }
        });
    }

    /**
     * Loads the tapped icon's path, then switches from the home screen to the web container and
     * enables back so the user can return home.
     */
    void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        IconInfo icon = (IconInfo) parent.getItemAtPosition(position);
        webView.loadUrl(icon.path);
        setPanelVisible(titleBar, false);
        backButton.setEnabled(true);
    }
    /**
     * The parameter is the pager's WebView and this.webView is the main one; only network URLs are
     * loaded, yet the pager view is stopped and the panel switched even when the URL is rejected.
     */
    void loadUrlAndStop(WebView webView, String url) {
        webView.stopLoading();

        if (URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(url)) {
            this.webView.loadUrl(url);
        }
        setPanelVisible(titleBar, false);
        backButton.setEnabled(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Six news buttons go through loadSite, return_home reopens the collapsed header pager, and
     * the search box opens InputActivity, whose reply arrives in onActivityResult under
     * HOME_INPUT_REQUEST.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_People:
                loadSite("");
                break;
            case R.id.TextView_Xinhua:
                loadSite("");
                break;
            case R.id.TextView_CCTV:
                loadSite("");
                break;
            case R.id.TextView_NetLetter:
                loadSite("");
                break;
            case R.id.TextView_Light:
                loadSite("");
                break;
            case R.id.TextView_China:
                loadSite("");
                break;
            case R.id.TextView_return_home:
                headerBehavior.openPager();
                break;
            case R.id.RelativeLayout_input_search: {
                Intent inputIntent = new Intent(getContext(), InputActivity.class);
                inputIntent.putExtra("url_txt", "file");
                startActivityForResult(inputIntent, Constants.HOME_INPUT_REQUEST);
                break;
            }
            default:
                break;
        }
    }
    /**
     * Same load-then-switch sequence as onGridItemClick, for the fixed news buttons.
     */
    private void loadSite(String url) {
        webView.loadUrl(url);
        setPanelVisible(titleBar, false);
        backButton.setEnabled(true);
    }
    /**
     * With isVisible true it only reopens the header pager, and only while the web container is
     * GONE and the pager is closed. With false it toggles: from home (web GONE) it resumes the
     * WebView and shows web plus panel; from the web it pauses the WebView, shows home, hides the
     * panel, disables back and enables forward. Example: two calls with false from home end back
     * on home.
     */
    public void setPanelVisible(View panel, boolean isVisible) {
        if (isVisible) {
            if (webContainer.getVisibility() != View.VISIBLE) {
                if (webContainer.getVisibility() == View.GONE) {
                    /*
                     * 调取出headerbar
                     * */
                    DebugLog.logError("");
                    if (headerBehavior.isClosed()) {
                        headerBehavior.openPager();
                    }
                }
            }
        } else {
            if (webContainer.getVisibility() == View.GONE) {
                // The WebView is resumed before it becomes visible and paused when hidden, so a
                // hidden page stops its timers and media.
                webView.onResume();
                webContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                panel.setVisibility(View.VISIBLE);
            } else {
                webView.onPause();
                webContainer.setVisibility(View.GONE);
                mainContainer.setVisibility(View.VISIBLE);
                panel.setVisibility(View.GONE);
                backButton.setEnabled(false);
                forwardButton.setEnabled(true);
            }
        }
    }
    /**
     * A result code of 1 is InputActivity's success reply. A home-screen input also switches to
     * the web container first, while a title-bar input loads into the web view already showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Constants.HOME_INPUT_REQUEST == requestCode && 1 == resultCode) {

            setPanelVisible(titleBar, false);
            backButton.setEnabled(true);
            handleInputResult(requestCode, intent);
        } else if (Constants.TITLE_INPUT_REQUEST == requestCode && 1 == resultCode) {
            handleInputResult(requestCode, intent);
        }

        // 1234 is the request code onShowFileChooser uses; the null check skips results when no
        // upload is pending.
        if (requestCode == 1234 && fileChooserCallback != null) {
            deliverFileChooserResult(requestCode, resultCode, intent);
        }
    }
    /**
     * Collects the picked files for the page. Example: a multi-select returning ClipData with
     * three items and no data string gives three URIs; when a data string exists it replaces the
     * clip array with one URI. Cancel, or OK with no intent, sends null. The callback is cleared
     * after one reply so a later result cannot answer it twice.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void deliverFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1234 && fileChooserCallback != null) {
            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    // nothing picked, the callback receives null
                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        result = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            result[i] = item.getUri();
                        }
                    }
                    if (dataString != null)
                        result = new Uri[]{Uri.parse(dataString)};
                }
            }
            fileChooserCallback.onReceiveValue(result);
            fileChooserCallback = null;
        }
    }
    /**
     * Input matching URL_REGEX is navigated to; anything else is treated as a search term, saved
     * to search history and turned into a search URL for the chosen engine.
     */
    private void handleInputResult(int requestCode, Intent intent) {
        String inputUrl = intent.getStringExtra("inputUrl");
        searchEngineIndex = intent.getIntExtra("checkEngine", 0);
        DebugLog.logError("INPUT_REQUEST_CODE = " + requestCode + " inputUrl = " + inputUrl + " checkEngine = " + searchEngineIndex);
        String lastUrl = null;
        if (inputUrl.matches(ApiConfig.URL_REGEX)) {
            // handleNavigation may return a rewritten URL; an empty result means the original
            // input is loaded unchanged.
            lastUrl = BrowserBridge.handleNavigation(inputUrl);
            DebugLog.logError("inputUrl = " + inputUrl + " ————GoBrowseUtils__lastUrl  = " + lastUrl);
            if (URLUtil.isNetworkUrl(inputUrl)) {
                if (!TextUtils.isEmpty(lastUrl)) {
                    // A non-empty marker means the load carries a Referer header: the marker "1"
                    // selects the fixed value in the first branch, and any other value is sent as
                    // the Referer itself.
                    String referer = BrowserBridge.hasRefererChange(lastUrl);
                    if (!TextUtils.isEmpty(referer)) {
                        if ("1".equals(referer)) {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", "");
                            webView.loadUrl(lastUrl, extraHeaders);
                        } else {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", referer);
                            webView.loadUrl(lastUrl, extraHeaders);
                        }
                    } else {
                        webView.loadUrl(lastUrl);
                    }
                } else {
                    webView.loadUrl(inputUrl);
                }
            } else {
                if (!TextUtils.isEmpty(lastUrl)) {
                    webView.loadUrl(lastUrl);
                } else {
                    webView.loadUrl("http://" + inputUrl);
                }
            }
        } else {
            HistoryManager historyManager = new HistoryManager(getContext());
            historyManager.add(new HistoryEntry(inputUrl));
            String searchHost = "";
            // Indexes 0 to 4 choose the engine host for getSearchUrl; any other index keeps the
            // initial value.
            switch (searchEngineIndex) {
                case 0://百度
                    searchHost = "baidu.com";
                    break;
                case 1:
                    searchHost = "";
                    break;
                case 2:
                    searchHost = "sogou.com";
                    break;
                case 3:
                    searchHost = "";
                    break;
                case 4:
                    searchHost = "";
                    break;
            }
            lastUrl = BrowserBridge.getSearchUrl(searchHost, inputUrl);
            webView.loadUrl(lastUrl);
        }
    }



    /**
     * Besides resuming the WebView, this opens a link that launched the host activity, for example
     * a VIEW intent from another app.
     */
    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
        Intent intent = getActivity().getIntent();
        DebugLog.logError("onResume Intent ---> " + intent.toString());
        if (intent.getDataString() != null) {
            DebugLog.logError("onResume DataString ---> " + intent.getDataString());
            webView.loadUrl(intent.getDataString());
            // The link opens once; a later resume keeps the page the user has moved on to.
            intent.setData(null);
            // setPanelVisible(false) toggles, so it is called only when the web container is
            // hidden; otherwise it would switch back to home.
            if (webContainer.getVisibility() != View.VISIBLE) {
                setPanelVisible(titleBar, false);
                backButton.setEnabled(true);
            }
        }


    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    /**
     * The teardown order matters: the page is blanked and history cleared, the view is detached
     * from its parent before destroy, and the field is nulled so onResume and onPause skip it
     * afterwards.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Returning true tells the WebView the URL was handled here; false lets the WebView load it
     * itself. The first matching branch wins, so the order of the checks decides where a URL goes.
     */
    class BrowserWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = true;
            DebugLog.logError("" + url);
            if (url.startsWith("")) {
                // The call starts only after the user confirms in this dialog; the negative button
                // just dismisses it.
                new AlertDialog.Builder(getContext())
                        .setTitle("")
                        .setMessage("")
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialPhone(url, dialog, which);
                            }

                         })
                        .setNegativeButton("", null).create().show();
            } else if (url.startsWith("mailto:")) {
                // mailto and sms links are handed to another app with ACTION_SENDTO, and the
                // WebView never loads them.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("smsto:") || url.startsWith("sms:")
                    || url.startsWith("sms://") || url.startsWith("smsto://")) {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(sendIntent);
            } else if (url.startsWith("intent://")) {
                Intent intent = null;
                try {
                    // The parsed intent gets the BROWSABLE category and loses its explicit
                    // component and selector, so it resolves like a plain browsable link. If
                    // parsing or launching fails, a snackbar shows and false lets the WebView try
                    // the URL.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(view, "", Snackbar.LENGTH_SHORT).show();
                    handled = false;
                }
            } else if (TextUtils.isEmpty(Uri.parse(url).getHost())) {
                handled = false;
            } else if (url.startsWith("data:text/html")) {
                handled = false;
            } else if (url.startsWith("")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (URLUtil.isNetworkUrl(url)) {
                // The current document is blanked before the possibly rewritten URL loads; the
                // method returns true because it loads the URL itself.
                view.loadUrl("javascript:document.open();document.write('');document.close();");
                String lastUrl = BrowserBridge.handleNavigation(url);
                if (!TextUtils.isEmpty(lastUrl)) {
                    // This Referer lookup uses the original url, while handleInputResult passes
                    // the rewritten one; the "1" marker rule is the same.
                    String referer = BrowserBridge.hasRefererChange(url);
                    if (!TextUtils.isEmpty(referer)) {
                        if ("1".equals(referer)) {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", "");
                            view.loadUrl(lastUrl, extraHeaders);
                        } else {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", referer);
                            view.loadUrl(lastUrl, extraHeaders);
                        }
                    } else {
                        view.loadUrl(lastUrl);
                    }
                } else {
                    view.loadUrl(url);
                }
            } else {
                handled = false;
            }
            return handled;
        }

        /**
         * ACTION_CALL dials at once with no dialer screen and requires the CALL_PHONE permission;
         * startActivity throws SecurityException without it.
         */
        void dialPhone(String url , DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_CALL); //直接拨打电话
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Network images are turned back on once the page has finished.
            webView.getSettings().setBlockNetworkImage(false);
            DebugLog.logError("完成 onPageFinished url = " + url);
            // Phase 1 means the page finished; a non-empty script from BrowserBridge is run in the
            // page.
            String js = BrowserBridge.completeRequest(url, 1l);
            if (!TextUtils.isEmpty(js)) {
                view.loadUrl("javascript:" + js);
                DebugLog.logError("onPageFinished url = " + url);
            }

            // Only pages with a non-blank title enter URL history; the catch covers a missing
            // title, because getTitle can return null.
            try {
                if (!view.getTitle().trim().isEmpty()) {
                    HistoryUrlManager historyUrlManager = new HistoryUrlManager(getContext());
                    historyUrlManager.add(new HistoryUrlEntry(view.getUrl(), view.getTitle().trim()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (view.canGoForward()) {
                forwardButton.setEnabled(true);
            } else {
                forwardButton.setEnabled(false);
            }
            // Back stays enabled while the web container shows, even with no page history, because
            // back can still return to home; it is disabled only when home is showing.
            if (view.canGoBack()) {
                backButton.setEnabled(true);
            } else {
                if (mainContainer.getVisibility() == View.VISIBLE) {
                    backButton.setEnabled(false);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            DebugLog.logError("开始 onPageStarted url = " + url);
            // The placeholder icon shows until onReceivedIcon supplies the site's favicon.
            iconView.setImageResource(R.mipmap.ic_suggestion);
            /**
             * 2 为页面开始加载，1 为页面加载完成
             * */
            String js = BrowserBridge.completeRequest(url, 2l);
            if (!TextUtils.isEmpty(js)) {
                view.loadUrl("javascript:" + js);
            }
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only DNS failures go to the bundled error page, and failedUrl is kept for that
            // page's errorReload call.
            if (errorCode == ERROR_HOST_LOOKUP) {
                failedUrl = failingUrl;
                view.loadUrl("file:///android_asset/404/404.html");
            }
        }


        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // This path shows the same error page but leaves failedUrl unchanged, so errorReload
            // retries the last host-lookup failure.
            if (errorResponse.getStatusCode() == -2) {
                view.loadUrl("file:///android_asset/404/404.html");
            }
        }

    };
    private class BrowserChromeClient extends WebChromeClient {

        // file upload callback (Android 5.0 (API level 21) -- current) (public method)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            DebugLog.logError("onShowFileChooser");
            fileChooserCallback = filePathCallback;
            Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentIntent.setType("*/*");
            BrowserFragment.this.startActivityForResult(Intent.createChooser(contentIntent,"File Browser"), 1234);
            return true;
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            // Replaces the placeholder set in onPageStarted.
            iconView.setImageBitmap(icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The tag stores the page URL alongside the title text, and the public fields mirror
            // the same values for other code to read.
            BrowserFragment.this.title = title;
            BrowserFragment.this.currentUrl = view.getUrl();
            titleView.setText(title);
            titleView.setTag(view.getUrl());
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            super.onPermissionRequestCanceled(request);
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Example: progress 45 sets loading, shows the bar at 45 and swaps the refresh icon
            // for the stop icon; at 100 the bar hides and the refresh icon returns.
            if (newProgress >= 100) {
                loading = false;
                refreshIcon.setBackgroundResource(R.mipmap.ic_refresh);
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(newProgress);
            } else {
                loading = true;
                refreshIcon.setBackgroundResource(R.mipmap.ic_delete);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // The page gets the location only when the user allows it.
            new AlertDialog.Builder(getContext())
                    .setMessage(origin + " 想要使用您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The third argument, false, means the choice is not remembered, so
                            // the origin is asked again next time.
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    }).create().show();
        }

    };
    /**
     * Attached to the header behavior in onViewCreated; both callbacks only log.
     */
    private class PagerStateListener implements UcNewsHeaderPagerBehavior.OnPagerStateListener {

        @Override
        public void onPagerClosed() {
            DebugLog.logError("UcNewsHeaderPagerBehavior------> pager closed");
        }

        @Override
        public void onPagerOpened() {
            DebugLog.logError("UcNewsHeaderPagerBehavior------> pager opened");
        }
    }
    private class TabSelectedListener implements TabLayout.OnTabSelectedListener {

        /**
         * Moves the pager to the tapped tab's position; reselecting or unselecting a tab does
         * nothing.
         */
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
            DebugLog.logError("onTabSelected ---> title = " + tab.getText() + " ---> tag = " + tab.getTag());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
    /**
     * 下载监听器，交给 FileDownActivity 下载
     */
    private class DownloadStartListener implements DownloadListener {

        /**
         * The other arguments are only logged; the file name comes from
         * ImageUtil.getApkFileName(url), and FileDownActivity performs the download.
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            DebugLog.logError("" + url + " userAgent =" + userAgent
                    + " contentDisposition = " + contentDisposition + " mimetype = " + mimetype + " contentLength =" + contentLength);
            Intent downloadIntent = new Intent(getContext(), FileDownActivity.class);
            downloadIntent.putExtra("url", url);
            downloadIntent.putExtra("name", ImageUtil.getApkFileName(url));
            startActivity(downloadIntent);
        }

    }
}
