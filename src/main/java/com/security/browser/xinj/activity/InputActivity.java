/*
 * Address and search entry screen that hands the typed text and a search engine number back to its
 * caller. initData fills the box from the "url_txt" extra, shows keyword history and restores the
 * engine from the "engine_name" preference into the static engine field, the logo and engineHost.
 * Each text change cancels the previous suggestion request, then either shows history or fetches
 * suggestions from a URL that BrowserBridge builds from engineHost, parsing the body into an array
 * for WordSuggestionAdapter. submitInput, reached from the action button or the keyboard's search
 * key, sets result code 1 with a MainActivity intent and finishes.
 */
package com.security.browser.xinj.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.security.browser.xinj.R;
import com.security.browser.xinj.adapter.HistoryKeywordAdapter;
import com.security.browser.xinj.adapter.WordSuggestionAdapter;
import com.security.browser.xinj.api.ApiManager;
import com.security.browser.xinj.api.client.ResultSubscriber;
import com.security.browser.xinj.base.BaseActivity;
import com.security.browser.xinj.databinding.InputBinding;
import com.security.browser.xinj.database.HistoryManager;
import com.security.browser.xinj.util.BrowserBridge;
import com.security.browser.xinj.util.DebugLog;
import com.security.browser.xinj.util.PrefsUtil;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InputActivity extends BaseActivity<InputBinding> implements View.OnClickListener {

    protected EditText searchEdit;
    protected RecyclerView resultList;
    /**
     * Its text doubles as state: onInputSearch closes the screen when it reads 取消, which the
     * watcher sets only for empty input, and submits for any other label.
     */
    protected TextView actionButton;
    protected ImageView clearButton;
    protected ImageView engineLogo;
    private PopupWindow popupWindow;
    private ImageView soIcon;
    private TextView soText;
    private ImageView baiduIcon;
    private TextView baiduText;
    private ImageView sougouIcon;
    private TextView sogouText;
    private ImageView shenmaIcon;
    private TextView shenmaText;
    private ImageView biyingIcon;
    private TextView biyingText;

    /**
     * Static, so the last chosen number outlives this activity and is shared by every instance;
     * submitInput sends it as "checkEngine". Values 0 to 4 are the ones handled in initData,
     * onClick and showEngineMenu.
     */
    public static int engine = 0;
    /**
     * Host passed to BrowserBridge.getKeyword; it stays null when the saved preference is outside
     * 0 to 4, because the switch in initData has no default.
     */
    private String engineHost;
    /** The suggestion request in flight. The next text change cancels it, and so does destroy. */
    private Subscription suggestionRequest;

    public void onEngine(View v) {
        showEngineMenu();
    }

    /**
     * The label is trimmed before the comparison, so only the exact cancel text finishes without a
     * result; any other label, such as 搜索 or 前往, goes through submitInput.
     */
    public void onInputSearch(View v){
        String action = actionButton.getText().toString().trim();
        if ("取消".equals(action)){
            finish();

        }else {
            submitInput();
        }
    }

    /**
     * Clearing the box fires the text watcher with empty text, which hides this button, sets the
     * cancel label and restores the history list.
     */
    public void onInputDelete(View v){
        searchEdit.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input;
    }

    @Override
    protected void initView() {
        searchEdit = binding.etUrl;
        resultList = binding.rvMainHistory;
        actionButton = binding.btnSearch;
        clearButton = binding.ivDelete;
        engineLogo = binding.imTopPicture;
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both listeners are attached before the intent text is set, so setting that text below
        // already runs the watcher and may start a suggestion request.
        searchEdit.setOnEditorActionListener(new EditorActionListener());
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        //连接进来
        String urlTxt = getIntent().getStringExtra("url_txt");
        // A value starting with "file" is not copied into the box; any other value is set.
        if (!urlTxt.startsWith("file")) {
            searchEdit.setText(urlTxt);
        }
        // With all text selected, the first keystroke replaces the prefilled text.
        searchEdit.selectAll();
        HistoryManager manager = new HistoryManager(InputActivity.this);
        // This history adapter replaces whatever the watcher set during setText; a suggestion
        // response that arrives later still replaces it in turn.
        resultList.setAdapter(new HistoryKeywordAdapter(InputActivity.this, manager));

        // The (int) cast unboxes the returned object, so the value stored under this key must be
        // an Integer.
        int savedEngine = (int) PrefsUtil.getPref(context,"engine_name", 0);
        // Uses the same number to logo and host pairs as onClick; a value outside 0 to 4 leaves
        // the static engine at its previous value and engineHost null.
        switch (savedEngine) {
            case 0:
                engine = 0;
                engineLogo.setImageResource(R.mipmap.ic_baidu_logo);
                engineHost = "baidu.com";
                break;
            case 1:
                engine = 1;
                engineLogo.setImageResource(R.mipmap.ic_so_logo);
                engineHost = "so.com";
                break;
            case 2:
                engine = 2;
                engineLogo.setImageResource(R.mipmap.ic_sougou_logo);
                engineHost = "sogou.com";
                break;
            case 3:
                engine = 3;
                engineLogo.setImageResource(R.mipmap.ic_shenma_logo);
                engineHost = "sm.cn";
                break;
            case 4:
                engine = 4;
                engineLogo.setImageResource(R.mipmap.ic_biying_logo);
                engineHost = "bing.com";
                break;
        }
    }

    /**
     * The engine number always goes into the intent, but setResult(1, intent) is called only for
     * non-empty trimmed text; for blank text the activity finishes with any result set earlier, by
     * default RESULT_CANCELED with no data. The intent is only returned as result data, never
     * started here.
     */
    private void submitInput() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("checkEngine",engine);
        String queryUrl = searchEdit.getText().toString().trim();
        if (!queryUrl.isEmpty()) {
            intent.putExtra("inputUrl",queryUrl);
            setResult(1,intent);
        }
        finish();
    }

    /**
     * Builds a new full-screen popup on every call and replaces the popupWindow field, so onClick
     * dismisses the one shown most recently.
     */
    private void showEngineMenu() {
        // Inflated with a null parent, so the root's XML layout parameters are dropped and the
        // MATCH_PARENT size given to the PopupWindow applies.
        View searchEngineLayout = LayoutInflater.from(context).inflate(R.layout.view_pop_searchengine, null);
        popupWindow = new PopupWindow(searchEngineLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is what lets outside touches and Back dismiss a PopupWindow on
        // older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(searchEdit, Gravity.NO_GRAVITY, searchEdit.getWidth(), searchEdit.getHeight() - popupWindow.getHeight());
        View searchMenu = searchEngineLayout.findViewById(R.id.ll_searchengine_anima);
        // The menu slides up from 500 px below its final place to 0 over 300 ms; fillAfter keeps
        // it at the end position once the animation stops.
        Animation animation = new TranslateAnimation(0, 0, 500, 0);
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        searchMenu.startAnimation(animation);

        // All six views route to this activity's onClick, which tells them apart by view id.
        searchEngineLayout.findViewById(R.id.rl_pop_searchengine_dismiss).setOnClickListener(this);
        searchEngineLayout.findViewById(R.id.ll_searchengine_so).setOnClickListener(this);
        searchEngineLayout.findViewById(R.id.ll_searchengine_baidu).setOnClickListener(this);
        searchEngineLayout.findViewById(R.id.ll_searchengine_sougou).setOnClickListener(this);
        searchEngineLayout.findViewById(R.id.ll_searchengine_shenma).setOnClickListener(this);
        searchEngineLayout.findViewById(R.id.ll_searchengine_biying).setOnClickListener(this);

        // The indicator views are looked up again on every show because the layout is inflated
        // anew each time.
        soIcon = (ImageView) searchEngineLayout.findViewById(R.id.iv_searchengine_so_icon);
        soText = (TextView) searchEngineLayout.findViewById(R.id.tv_searchengine_so);
        baiduIcon = (ImageView) searchEngineLayout.findViewById(R.id.iv_searchengine_baidu_icon);
        baiduText = (TextView) searchEngineLayout.findViewById(R.id.tv_searchengine_baidu);
        sougouIcon = (ImageView) searchEngineLayout.findViewById(R.id.iv_searchengine_sougou_icon);
        sogouText = (TextView) searchEngineLayout.findViewById(R.id.tv_searchengine_sogou);
        shenmaIcon = (ImageView) searchEngineLayout.findViewById(R.id.iv_searchengine_shenma_icon);
        shenmaText = (TextView) searchEngineLayout.findViewById(R.id.tv_searchengine_shenma);
        biyingIcon = (ImageView) searchEngineLayout.findViewById(R.id.iv_searchengine_biying_icon);
        biyingText = (TextView) searchEngineLayout.findViewById(R.id.tv_searchengine_biying);
        // Exactly one row gets a visible icon and orange text, chosen by the static engine, and
        // the other four are hidden and grey; a value outside 0 to 4 leaves the inflated defaults.
        switch (engine) {
            case 0:
                soIcon.setVisibility(View.INVISIBLE);
                soText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                baiduIcon.setVisibility(View.VISIBLE);
                baiduText.setTextColor(ContextCompat.getColor(context, R.color.orange));
                sougouIcon.setVisibility(View.INVISIBLE);
                sogouText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                shenmaIcon.setVisibility(View.INVISIBLE);
                shenmaText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                biyingIcon.setVisibility(View.INVISIBLE);
                biyingText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                break;
            case 1:
                soIcon.setVisibility(View.VISIBLE);
                soText.setTextColor(ContextCompat.getColor(context, R.color.orange));
                baiduIcon.setVisibility(View.INVISIBLE);
                baiduText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                sougouIcon.setVisibility(View.INVISIBLE);
                sogouText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                shenmaIcon.setVisibility(View.INVISIBLE);
                shenmaText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                biyingIcon.setVisibility(View.INVISIBLE);
                biyingText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                break;
            case 2:
                soIcon.setVisibility(View.INVISIBLE);
                soText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                baiduIcon.setVisibility(View.INVISIBLE);
                baiduText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                sougouIcon.setVisibility(View.VISIBLE);
                sogouText.setTextColor(ContextCompat.getColor(context, R.color.orange));
                shenmaIcon.setVisibility(View.INVISIBLE);
                shenmaText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                biyingIcon.setVisibility(View.INVISIBLE);
                biyingText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                break;
            case 3:
                soIcon.setVisibility(View.INVISIBLE);
                soText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                baiduIcon.setVisibility(View.INVISIBLE);
                baiduText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                sougouIcon.setVisibility(View.INVISIBLE);
                sogouText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                shenmaIcon.setVisibility(View.VISIBLE);
                shenmaText.setTextColor(ContextCompat.getColor(context, R.color.orange));
                biyingIcon.setVisibility(View.INVISIBLE);
                biyingText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                break;
            case 4:
                soIcon.setVisibility(View.INVISIBLE);
                soText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                baiduIcon.setVisibility(View.INVISIBLE);
                baiduText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                sougouIcon.setVisibility(View.INVISIBLE);
                sogouText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                shenmaIcon.setVisibility(View.INVISIBLE);
                shenmaText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                biyingIcon.setVisibility(View.VISIBLE);
                biyingText.setTextColor(ContextCompat.getColor(context, R.color.orange));
                break;
        }
    }

    /**
     * Each engine row closes the popup and sets engine, logo and engineHost together. Suggestions read
     * engineHost and the result reads engine, so they must change as a set. The choice is not
     * written back to "engine_name" here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
                // The dismiss area only closes the popup and keeps the current engine, logo and
                // host.
                case R.id.rl_pop_searchengine_dismiss:
                    popupWindow.dismiss();
                    break;
                case R.id.ll_searchengine_so:
                    popupWindow.dismiss();
                    engine = 0;
                    engineLogo.setImageResource(R.mipmap.ic_baidu_logo);
                    engineHost = "baidu.com";
                    break;
                case R.id.ll_searchengine_baidu:
                    popupWindow.dismiss();
                    engine = 1;
                    engineLogo.setImageResource(R.mipmap.ic_so_logo);
                    engineHost = "so.com";
                    break;
                case R.id.ll_searchengine_sougou:
                    popupWindow.dismiss();
                    engine = 2;
                    engineLogo.setImageResource(R.mipmap.ic_sougou_logo);
                    engineHost = "sogou.com";
                    break;
                case R.id.ll_searchengine_shenma:
                    popupWindow.dismiss();
                    engine = 3;
                    engineLogo.setImageResource(R.mipmap.ic_shenma_logo);
                    engineHost = "sm.cn";
                    break;
                case R.id.ll_searchengine_biying:
                    popupWindow.dismiss();
                    engine = 4;
                    engineLogo.setImageResource(R.mipmap.ic_biying_logo);
                    engineHost = "bing.com";
                    break;
        }
    }

    /**
     * Handles only the keyboard's search action: it hides the soft keyboard, submits, and returns
     * true to consume the event; any other action returns false so default handling runs.
     */
    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                // isActive() with no argument reports whether the input method is serving any
                // view, so the hide call is skipped when no keyboard is attached.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                submitInput();
                return true;
            }
            return false;
        }
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cancelling first means a slow response for older text cannot overwrite the list
            // after newer text is typed; empty input and URLs start no new request, so they only
            // cancel.
            if (suggestionRequest != null) {
                suggestionRequest.unsubscribe();
            }
            // The length test uses the untrimmed text, so input of only spaces counts as non-empty
            // here while str below is trimmed to empty.
            if (s.toString().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                actionButton.setText("搜索");
                String str = s.toString().trim();
                if (URLUtil.isNetworkUrl(str)) {
                    HistoryManager manager = new HistoryManager(InputActivity.this);
                    resultList.setAdapter(new HistoryKeywordAdapter(InputActivity.this, manager));
                }else {
                    // With ^ and $, find() succeeds when the trimmed text ends with a listed
                    // suffix after at least one character; no dot is needed, so example.com and
                    // also welcome (ending in me) switch the label from 搜索 to 前往.
                    String domainRegExp = "^.+(com|cn|org|cc|co|org|net|top|club|tech|wang|win|ltd|vip|lol|red|game|pro|kim|video|press|me|tv|name|news|link|live)$";
                    Pattern patternDomain = Pattern.compile(domainRegExp);
                    if (patternDomain.matcher(str).find()){
                        actionButton.setText("前往");
                    }
                    // The returned string is used as the request URL; if it contains "sm.cn" the
                    // bracketed-array parser below is used, and otherwise the s:[...] parser.
                    String keyWord = BrowserBridge.getKeyword(engineHost, str);
                    DebugLog.logError("keyWord = " + keyWord);
                    if (keyWord.contains("sm.cn")){
                        suggestionRequest = ApiManager.getInstance()
                                .getFromUrl(keyWord)
                                .subscribeOn(Schedulers.io())//订阅事件要在新的线程中工作
                                .observeOn(AndroidSchedulers.mainThread())//回调事件处理，在主线程中
                                .compose(InputActivity.this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new ResultSubscriber<ResponseBody>() {
                                    @Override
                                    public void onSuccess(ResponseBody responseBody) {
                                        try {
                                            String sMData = responseBody.string();
                                            DebugLog.logError("sm data --> " + sMData);
                                            // Trace: ["ab",["abc","abd"]] loses its spaces, the
                                            // text after the first ,[ and before the last ]] is
                                            // "abc","abd", and stripping quotes gives abc,abd,
                                            // split into two keys. Spaces inside suggestions are
                                            // removed too. A missing marker makes substring throw,
                                            // and the catch only logs it, leaving the list as it
                                            // was.
                                            String replace = sMData.trim().replace(" ", "");
                                            int start = replace.indexOf(",[");
                                            int end = replace.lastIndexOf("]]");
                                            String keyword = replace.substring(start + 2, end).replace("\"", "");
                                            // An empty array such as ["ab",[]] yields an empty
                                            // string and falls back to keyword history.
                                            if (TextUtils.isEmpty(keyword)) {
                                                HistoryManager manager = new HistoryManager(InputActivity.this);
                                                resultList.setAdapter(new HistoryKeywordAdapter(InputActivity.this, manager));
                                            } else {
                                                // The split runs after the quotes are gone, so a
                                                // suggestion that itself contains a comma becomes
                                                // two keys.
                                                String[] keys = keyword.split(",");
                                                for (String key : keys) {
                                                    DebugLog.logError("sm key --> " + key);
                                                }
                                                WordSuggestionAdapter adapter = new WordSuggestionAdapter(InputActivity.this, keys);
                                                resultList.setAdapter(adapter);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        // Failures are only logged; the list keeps whatever
                                        // adapter it already had.
                                        DebugLog.logError("onError = " + msg);
                                    }
                                });
                    }else {
                        suggestionRequest = ApiManager.getInstance()
                                .getFromUrl(keyWord)
                                .subscribeOn(Schedulers.io())//订阅事件要在新的线程中工作
                                .observeOn(AndroidSchedulers.mainThread())//回调事件处理，在主线程中
                                .compose(InputActivity.this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new ResultSubscriber<ResponseBody>() {
                                    @Override
                                    public void onSuccess(ResponseBody responseBody) {
                                        try {
                                            String baiduData = responseBody.string();
                                            DebugLog.logError("baidu data --> " + baiduData);
                                            String replace = baiduData.trim().replace(" ", "");
                                            int start = replace.indexOf("s:");
                                            int end = replace.lastIndexOf("]});");
                                            // Trace: ({q:"ab",p:false,s:["abc","abd"]}); loses its
                                            // spaces, the text from just after s:[ up to the last
                                            // ]}); is "abc","abd", and stripping quotes gives
                                            // abc,abd.
                                            String keyword = replace.substring(replace.indexOf("s:[") + 3, end).replace("\"", "");
                                            DebugLog.logError("replace " + keyword);
                                            // A response carrying s:[] gives an empty string here,
                                            // and the history list is restored.
                                            if (TextUtils.isEmpty(keyword)) {
                                                HistoryManager manager = new HistoryManager(InputActivity.this);
                                                resultList.setAdapter(new HistoryKeywordAdapter(InputActivity.this, manager));
                                            } else {
                                                String[] keys = keyword.split(",");
                                                for (String key : keys) {
                                                    DebugLog.logError("baidu key --> " + key);
                                                }
                                                WordSuggestionAdapter adapter = new WordSuggestionAdapter(InputActivity.this, keys);
                                                resultList.setAdapter(adapter);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        DebugLog.logError("onError = " + msg);
                                    }
                                });
                    }
                }
            } else {
                // Empty text resets the screen: the clear icon hides, the label becomes the cancel
                // text that onInputSearch checks, and the history list returns.
                clearButton.setVisibility(View.INVISIBLE);
                actionButton.setText("取消");
                HistoryManager manager = new HistoryManager(InputActivity.this);
                resultList.setAdapter(new HistoryKeywordAdapter(InputActivity.this, manager));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
