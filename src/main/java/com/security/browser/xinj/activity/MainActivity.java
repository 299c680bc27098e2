/*
 * Runs a tabbed browser screen. A static list of BrowserFragment tabs is shown one at a time in
 * the main content frame, under a title bar and toolbar that every tab shares. addNewTab and
 * switchTab keep currentIndex pointing at the shown tab: each switch is a single transaction that
 * hides every tab and then shows the chosen one. showPagerView swaps the toolbar for a ViewPager
 * of tab previews made from each tab's drawing cache, and closing a preview removes its fragment
 * and picks the next current tab. Toolbar, preview, popup menu and exit dialog clicks all pass
 * through the one onClick switch.
 */
package com.security.browser.xinj.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.security.browser.xinj.R;
import com.security.browser.xinj.base.BaseActivity;
import com.security.browser.xinj.browse.BrowserFragment;
import com.security.browser.xinj.constant.Constants;
import com.security.browser.xinj.databinding.MainActivityBinding;
import com.security.browser.xinj.database.BookMarkManager;
import com.security.browser.xinj.database.HistoryUrlManager;
import com.security.browser.xinj.model.BookMarkEntry;
import com.security.browser.xinj.util.DebugLog;
import com.security.browser.xinj.util.ImageUtil;
import com.security.browser.xinj.util.ShortcutHelper;
import com.security.browser.xinj.widgets.BrowserView;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity<MainActivityBinding> implements View.OnClickListener{

    /**
     * Static, so the list stays filled across instances of this activity in the same process.
     * Positions in it are the values held by currentIndex and the pager positions in
     * TabPagerAdapter.
     */
    public static List<BrowserFragment> tabs = new ArrayList<BrowserFragment>();
    /**
     * Every tabs.get(currentIndex) call assumes this is in range, so any removal from tabs must be
     * followed by a switchTab that resets it.
     */
    private static int currentIndex = 0;
    /**
     * Assigned only by the exit menu case. The cancel and confirm cases use it and the two check
     * boxes below, so that case must have run first.
     */
    private Dialog exitDialog;
    private CheckBox cleanCheckBox;
    private CheckBox noPromptCheckBox;
    private LinearLayout bottomLayout;//底部布局
    //标题栏
    private FrameLayout mainContent;
    private LinearLayout bottomBar;
    private LinearLayout titleBar;
    private ImageView titleIcon;
    private TextView titleText;
    private ImageView refreshIcon;
    private FrameLayout refreshFrame;
    private FrameLayout titleFrame;
    private ImageButton backButton;
    private ImageButton nextButton;
    private ImageButton homeButton;
    private ImageButton pageButton;
    private ImageButton menuButton;

    private TextView tabCountText;//页卡个数
    protected ViewPager viewPager;
    private LinearLayout tabGridLayout;//网页预览及新建按钮布局
    private LinearLayout toolbarLayout;//底部导航条布局
    private LinearLayout deleteAllLayout;//关闭页卡布局
    private LinearLayout backLayout;

    private LinearLayout newTabLayout;
    private ProgressBar progressBar;
    /**
     * Set true when showPopupMenu opens the menu, and false when the animated dismiss case runs.
     */
    private static boolean menuShowing=false;
    private LinearLayout popupView;
    //弹出的主菜单
    private PopupWindow popupMenu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tabs hold this screen's views and initData opens a new one, so saved tabs are not restored.
        super.onCreate(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

        // initData attaches listeners to these fields, so all of them must be set before it runs.
        bottomLayout= binding.bottomLayout;
        //获取标题栏，菜单等控件
        mainContent = binding.mainContent;
        bottomBar=binding.rootLayout;
        titleBar = binding.titleBarLayout;
        titleIcon = binding.picture;
        titleText = binding.urlText;
        refreshIcon = binding.refreshIcon;
        progressBar = binding.progressBar;
        refreshFrame = binding.topRefresh;
        titleFrame = binding.mainTitle;
        backButton = binding.backButton;
        nextButton = binding.nextButton;
        homeButton = binding.homeButton;
        pageButton = binding.pageButton;
        menuButton = binding.menuButton;
        tabCountText = binding.pageText;
        viewPager = binding.viewPager;
        tabGridLayout = binding.windowLayout;
        toolbarLayout = binding.centerLayout;
        deleteAllLayout = binding.deleteAllLayout;
        newTabLayout = binding.newTabLayout;
        backLayout = binding.backLayout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every button routes to onClick; which case runs depends only on the view's layout id.
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        pageButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        refreshFrame.setOnClickListener(this);
        titleFrame.setOnClickListener(this);
        // Both start disabled. addNewTab disables them again after it switches to the new tab.
        backButton.setEnabled(false);
        nextButton.setEnabled(false);

        deleteAllLayout.setOnClickListener(this);
        newTabLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // Adds one tab and makes it current. Because tabs is static, the tab is appended after any
        // fragments already in the list.
        addNewTab();
    }

    @Override
    public void onClick(View v) {
        // The same listener serves the toolbar, the tab grid, the popup menu and the exit dialog,
        // so view ids from all four layouts meet here.
        switch (v.getId()) {
            case R.id.ib_main_back:
                // The cast assumes that the first child of the tab's webContainer is its
                // BrowserView.
                BrowserFragment fragment = tabs.get(currentIndex);
                // Hide panel and disable stepping back if browser is closed in the current tab.
                BrowserView browserView = (BrowserView) fragment.webContainer.getChildAt(0);
                // With no back history, or with the web container hidden, back does not navigate.
                // It hands the title bar to setPanelVisible(false), disables back and enables
                // forward so that the forward case can run next.
                if(!browserView.canGoBack() || fragment.webContainer.getVisibility() != View.VISIBLE) {
                    tabs.get(currentIndex).setPanelVisible(titleBar, false);
                    backButton.setEnabled(false);
                    nextButton.setEnabled(true);
                } else {
                    browserView.goBack();
                }
                break;
            case R.id.ib_main_next:
                BrowserFragment nextFragment = tabs.get(currentIndex);
                // Hide panel and disable stepping forward if browser is closed in the current tab.
                BrowserView oldBrowserView = ((BrowserView)nextFragment.webContainer.getChildAt(0));
                // With no forward history, or with the container hidden, setPanelVisible(false) is
                // called and back is enabled. Forward is then set from the same view's
                // canGoForward, so a hidden container whose page has forward history keeps forward
                // enabled.
                if(!oldBrowserView.canGoForward() || nextFragment.webContainer.getVisibility() != View.VISIBLE) {
                    tabs.get(currentIndex).setPanelVisible(titleBar, false);
                    backButton.setEnabled(true);
                    if (((BrowserView)tabs.get(currentIndex).webContainer.getChildAt(0)).canGoForward())
                        nextButton.setEnabled(true);
                    else
                        nextButton.setEnabled(false);
                } else {
                    oldBrowserView.goForward();
                }
                break;

            case R.id.ib_main_home:
                // Only calls setPanelVisible(true) on the current tab. The back and forward
                // buttons keep their state.
                tabs.get(currentIndex).setPanelVisible(titleBar, true);
                break;

            case R.id.ib_main_page:
                showPagerView();
                break;

            case R.id.ib_main_menu:
                showPopupMenu();
                break;

            case R.id.ll_main_delete_all:

                // Updates the count and drops the drawing caches while the fragments still have
                // their views.
                refreshTabsCache();
                //关闭所有的Browser
                DebugLog.logError("多窗口-关闭全部 "  );
                // Each fragment gets onDestroy called directly and its own removal transaction.
                // Commits run later, but tabs.clear runs at once, so the loop reads tabs only
                // before the clear.
                for (int i = 0; i < tabs.size(); i++) {
                    tabs.get(i).onDestroy();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(tabs.get(i));
                    transaction.commit();
                }
                tabs.clear();
                // After the clear, the new tab lands at index 0, and switchTab sets currentIndex
                // to 0.
                addNewTab();
                switchToolbar(false);
                break;
            case R.id.ll_main_new_tab:

                // Allows at most three tabs. With three open, size 3 > 2 shows the limit toast and
                // no tab is added.
                if (tabs.size()>2){
                    Toast.makeText(context,"窗口数已上限!",Toast.LENGTH_SHORT).show();
                }else {
                    addNewTab();
                    refreshTabsCache();
                    switchToolbar(false);
                }

                break;
            case R.id.ll_main_back:
                refreshTabsCache();
                switchToolbar(false);
                break;
            case R.id.fl_top_refresh:
                // The fragment's loading flag picks between stop and reload. Only the stop path
                // resets the icon here.
                boolean isLoading = tabs.get(currentIndex).loading;
                BrowserView currentBrowserView = (BrowserView) tabs.get(currentIndex).webContainer.getChildAt(0);
                if (isLoading) {
                    currentBrowserView.stopLoading();
                    refreshIcon.setBackgroundResource(R.mipmap.ic_refresh);

                } else {
                    currentBrowserView.reload();
                }
                break;
            case R.id.fl_main_title:

                // The title's tag holds the current tab's URL, set in switchTab, and is passed as
                // url_txt. An empty string is sent when no tag is set. The result comes back
                // through onActivityResult to the current tab.
                Intent inputIntent=new Intent(context, InputActivity.class);
                if (titleText.getTag()!=null){
                    inputIntent.putExtra("url_txt",titleText.getTag().toString());
                }else {
                    inputIntent.putExtra("url_txt",  "") ;
                }
                startActivityForResult(inputIntent, Constants.TITLE_INPUT_REQUEST);
                break;

            case R.id.ll_pop_menu_exit://退出应用

                //一个选择是否退出的对话框
                exitDialog = new AlertDialog.Builder(context).create();
                exitDialog.show();
                Window exitWindow = exitDialog.getWindow();
                //得到对话框的窗口．
                exitWindow.setContentView(R.layout.activity_exit);
                // Cancel and confirm go back into onClick, which reads the check box fields
                // assigned just below.
                exitWindow.findViewById(R.id.text_exit_cancel).setOnClickListener(this);
                exitWindow.findViewById(R.id.text_exit_determine).setOnClickListener(this);
                cleanCheckBox = (CheckBox) exitWindow.findViewById(R.id.checkbox_clean);
                noPromptCheckBox = (CheckBox) exitWindow.findViewById(R.id.checkbox_noprompt);
                popupMenu.dismiss();
                break;
            case R.id.text_exit_cancel:
                exitDialog.dismiss();
                break;
            case R.id.text_exit_determine:
                boolean clean = cleanCheckBox.isChecked();
                boolean noPrompt = noPromptCheckBox.isChecked();
                if(clean) {//清除历史记录数据表
                    // Deletes every history row by passing the full list from getAll to removeAll.
                    HistoryUrlManager historyUrlManager = new HistoryUrlManager(context);
                    historyUrlManager.removeAll(historyUrlManager.getAll());
                }
                exitDialog.dismiss();
                finish();
                // Killing the process also drops the static tabs list and every fragment in it.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                break;
            // Three ids share this block. It slides the menu panel down 1000 px and fades the
            // backdrop, both over 300 ms. The popup is dismissed only in onAnimationEnd, so the
            // slide stays visible until it finishes.
            case R.id.btn_main_menu:
            case R.id.rl_pop_share_dismiss://消失

            case R.id.rl_pop_searchengine_dismiss://选择搜索引擎消失
            {
                TranslateAnimation popupAnimation = new TranslateAnimation(0, 0, 0, 1000);
                popupAnimation.setDuration(300);
                popupView.findViewById(R.id.ll_pop_share_anima).startAnimation(popupAnimation);
                popupAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        popupMenu.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                });
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.00f);
                alphaAnimation.setDuration(300);
                popupView.findViewById(R.id.rl_pop_share_dismiss).startAnimation(alphaAnimation);
                menuShowing=false;
            }
            break;

            case R.id.ll_pop_menu_bookmarks:
                Intent intent = new Intent(context,HistoryActivity.class);
                startActivity(intent);
                popupMenu.dismiss();
                break;

            case R.id.ll_pop_menu_add_bookmarks:
                try {
                    // The break below leaves the whole switch, so an empty title or URL skips
                    // popupMenu.dismiss and the menu stays open.
                    String title = tabs.get(currentIndex).webView.getTitle().trim();
                    String url = tabs.get(currentIndex).webView.getUrl().trim();
                    if(TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                        break;
                    }

                    BookMarkManager bookMarkManager = new BookMarkManager(context);
                    // Duplicates are matched by title only. When an entry with this title exists,
                    // nothing is added, but the success Snackbar still shows.
                    BookMarkEntry bookMarkEntry = bookMarkManager.findByName(title);
                    if(bookMarkEntry == null) {
                        bookMarkManager.add(new BookMarkEntry(url, title));
                    }
                    Snackbar.make(bottomLayout,"添加书签成功!",Snackbar.LENGTH_SHORT).show();
                } catch (SQLException e) {
                    e.printStackTrace();
                    Snackbar.make(bottomLayout,"添加书签失败!",Snackbar.LENGTH_SHORT).show();
                }

                popupMenu.dismiss();
                break;

            case R.id.ll_pop_menu_down:
                popupMenu.dismiss();
                // Opens the download screen with empty url and name extras.
                Intent downloadIntent = new Intent(context, FileDownActivity.class);
                downloadIntent.putExtra("url", "");
                downloadIntent.putExtra("name", "");
                startActivity(downloadIntent);
                popupMenu.dismiss();
                break;

            case R.id.ll_pop_menu_home://加入桌面
                String shortcutName = tabs.get(currentIndex).webView.getTitle();
                // Uses a fallback name when the page has no title. With an empty URL no shortcut
                // or toast is made, but the menu is still dismissed.
                if (TextUtils.isEmpty(shortcutName)) {
                    shortcutName = "快捷方式";
                }
                final String shortcutUrl = tabs.get(currentIndex).webView.getUrl();
                if (!TextUtils.isEmpty(shortcutUrl)) {
                    ShortcutHelper.installResourceShortcut(getApplicationContext(), R.mipmap.ic_logo, shortcutName, shortcutUrl);
                    Toast.makeText(context,"加快捷方式成功", Toast.LENGTH_SHORT).show();
                }
                popupMenu.dismiss();
                break;

            case R.id.ll_pop_menu_shard://分享该url
                // Unlike the other menu actions, this one leaves the popup open.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
                shareIntent.setType("text/plain");//设置分享内容的类型
                shareIntent.putExtra(Intent.EXTRA_TEXT, tabs.get(currentIndex).webView.getUrl());
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;

            case R.id.ll_pop_menu_refresh:
                tabs.get(currentIndex).webView.reload();
                popupMenu.dismiss();
                break;

            case R.id.ll_pop_menu_close:
                popupMenu.dismiss();
                break;

            case R.id.ll_pop_menu_setting:

                Intent settingIntent = new Intent(context, SettingActivity.class);
                startActivity(settingIntent);
                popupMenu.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * 显示以预览形式的Browser列表,时候及添加页卡按钮
     */
    private void showPagerView(){

        // A new adapter each time makes every preview from the tabs' current drawing caches.
        // Setting the offscreen limit to the tab count keeps all pages built, so three tabs give a
        // limit of 3.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(tabs.size());
        switchToolbar(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the fragment found by the current tab's tag. That tag is the
        // millisecond timestamp switchTab gave the fragment when adding it.
        String tag = tabs.get(currentIndex).getTag();
        DebugLog.logError("onActivityResult tag = " + tag);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 该方法启用或禁用导航栏上的后退和前进按钮，取决于是否当前活动的浏览器可以进一步跟踪或回。
     */
    private void updateNavButtons() {
        // With the container visible, back is always enabled and forward follows canGoForward.
        // With it hidden, back is disabled and forward is enabled only when the webView has a URL.
        BrowserFragment currentFragment = tabs.get(currentIndex);
        if(currentFragment.webContainer.getVisibility() == View.VISIBLE) {
            backButton.setEnabled(true);
            if(currentFragment.webView.canGoForward()) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else {
            backButton.setEnabled(false);

            if(!TextUtils.isEmpty(currentFragment.webView.getUrl())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }
    /**
     * @param showWindowLayout true for multi-tab UI,
     *                         false for control buttons
     */

    private void switchToolbar(boolean showWindowLayout) {
        // Exactly one of the preview grid and the normal toolbar is visible after this call.
        if(showWindowLayout) {
            //显示预览布局
            tabGridLayout.setVisibility(View.VISIBLE);
            toolbarLayout.setVisibility(View.GONE);
        } else {
            //显示正常工具栏布局
            tabGridLayout.setVisibility(View.GONE);
            toolbarLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshTabsCache() {
        // Destroying each cache makes the next preview build a new one. Any exception, for example
        // from a tab whose view is not created yet, is printed and skips the remaining tabs.
        tabCountText.setText(String.valueOf(tabs.size()));
        try {
            for (int i=0; i < tabs.size(); i++){
                tabs.get(i).getView().destroyDrawingCache();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void switchTab(int index) {
        // One transaction hides every tab, adds the target if it is not yet added, and shows it.
        // The tag is the current time in milliseconds, which onActivityResult and onResume later
        // use to find the fragment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i=0; i < tabs.size(); i++){
            fragmentTransaction.hide(tabs.get(i));
        }
        BrowserFragment fragment = tabs.get(index);
        if(!tabs.get(index).isAdded()) {
            fragmentTransaction.add(R.id.fl_main_content, fragment, String.valueOf(new Date().getTime()));
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        titleText.setText(fragment.title);
        // The tag holds the URL that the title click sends to InputActivity.
        titleText.setTag(fragment.currentUrl);
        tabCountText.setText(String.valueOf(tabs.size()));
        // A tab added in this same transaction may not have its views yet, because commit runs
        // later. Any exception here hides the title bar.
        try {
            if(fragment.webContainer.getVisibility() == View.GONE) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            titleBar.setVisibility(View.GONE);
        }
        // Set last, so code earlier in this method still sees the previous index.
        currentIndex = index;
    }

    private void addNewTab() {
        // Every tab is built with the same title, refresh, progress, navigation and title bar
        // views from this activity.
        BrowserFragment fragment = new BrowserFragment(titleIcon,titleText,
                refreshIcon,progressBar, backButton, nextButton, titleBar);
        tabs.add(fragment);
        // The fragment was just appended, so indexOf gives the last index, and switchTab makes it
        // current.
        switchTab(tabs.indexOf(fragment));

        switchToolbar(false);
        backButton.setEnabled(false);
        nextButton.setEnabled(false);
    }



    /**
     * Gives the ViewPager one page per tab. Each page holds a preview image, a favicon, a title
     * and a close button, and its listeners call back into switchTab and the tab removal code.
     */
    final class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the item view that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with attachToRoot false and added to the container once it is filled in.
            final View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_adapter_window, container, false);
            //浏览器页面信息数据源
            BrowserFragment fragment = tabs.get(position);
            //拿到 浏览器窗口视图
            View contentView = fragment.getView();
            //设置Tab的页面
            contentView.setDrawingCacheEnabled(true);
            // getView must already return the tab's view. The preview is its drawing cache scaled
            // to half size, so a 1080×1920 view asks for 540×960.
            contentView.buildDrawingCache(true);
            Bitmap bitmap = ImageUtil.decodeSampledBitmap(contentView.getDrawingCache(), (float) contentView.getWidth() / 2, (float) contentView.getHeight() / 2);
            View removeButton = itemView.findViewById(R.id.iv_adapter_window);
            removeButton.setBackground(new BitmapDrawable(getResources(), bitmap));
            //点击预览图切换到该页卡
            final int index = position;
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index, v);
                }
            });
            //设置url图标
            String url = fragment.currentUrl;
            String title = fragment.title;

            ImageView favicon = (ImageView) itemView.findViewById(R.id.iv_adapter_icon);
            try {
                String host = "http://" + new URL(url).getHost() + "/favicon.ico";
                DebugLog.logError("host = " + host);
                // Glide shows ic_browser if the load fails. RESULT caches the transformed image on
                // disk.
                Glide.with(MainActivity.this)
                        .load(host)
                        .centerCrop()
                        .error(R.mipmap.ic_browser)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(favicon);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            //设置Tab标题
            TextView textView = (TextView) itemView.findViewById(R.id.tv_adapter_txt);
            textView.setText(title);
            //设置关闭Tab按钮监听事件
            ImageButton button = (ImageButton) itemView.findViewById(R.id.ib_adapter_info);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseTabClick(v, index, itemView);
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page. That is
            // needed after a removal, so the positions captured in the listeners match tabs again.
            return PagerAdapter.POSITION_NONE;
        }

        void selectTab(int position, View v) {
            // Sets the index, shows that tab, restores the normal toolbar, clears the preview
            // caches and recomputes the back and forward state.
            currentIndex = position;
            switchTab(currentIndex);
            switchToolbar(false);//从预览模式切换为正常模式
            refreshTabsCache();//刷新缓存
            updateNavButtons();
        }

        void onCloseTabClick(View v, int position, View view) {
            removeTabWithAnimation(view,position);
        }

        private void removeTabWithAnimation(final View wrapView, final int position) {
            // Shrinks the page to zero around its centre over 500 ms. fillAfter keeps it collapsed
            // until the removal in onAnimationEnd.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setFillAfter(true);
            wrapView.startAnimation(scaleAnimation);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //移除浏览器
                    tabs.get(position).onDestroy();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(tabs.get(position));
                    transaction.commit();
                    // position is an int, so this removes by index and not by object.
                    tabs.remove(position);
                    //刷新View预览视图
                    notifyDataSetChanged();

                    viewPager.setOffscreenPageLimit(tabs.size());
                    tabCountText.setText(String.valueOf(tabs.size()));
                    // Closing the last tab opens a fresh one at index 0 and restores the normal
                    // toolbar.
                    if(tabs.size() == 0) {
                        refreshTabsCache();
                        addNewTab();
                        switchToolbar(false);
                    } else {
                        // The tab shown stays current; closing it shows its neighbour.
                        switchTab(position < currentIndex || currentIndex == tabs.size() ? currentIndex - 1 : currentIndex);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Finds the current tab by its tag and calls its onResume directly, in addition to the
        // resume the fragment manager runs itself.
        String tag = tabs.get(currentIndex).getTag();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        fragment.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String dataString = intent.getDataString();
        // An intent carrying data loads it in the current tab. If the web container is hidden, it
        // calls setPanelVisible(false) and enables back.
        if(dataString != null) {
            BrowserFragment fragment = tabs.get(currentIndex);
            fragment.webView.loadUrl(dataString);

            if(fragment.webContainer.getVisibility()!=View.VISIBLE) {
                fragment.setPanelVisible(titleBar, false);
                backButton.setEnabled(true);
            }
        }
    }


    /*
    显示弹出菜单
     */
    private void showPopupMenu(){
        // The view and window are rebuilt on every call. Outside touches and focus let a tap off
        // the menu close it. The background drawable is set because older PopupWindow versions
        // only dismiss on an outside touch when a background is set.
        popupView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_pop_menu, null);
        popupMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupMenu.setOutsideTouchable(true);
        popupMenu.setFocusable(true);
        ColorDrawable dw = new ColorDrawable();
        popupMenu.setBackgroundDrawable(dw);
        // Slides the panel up from 1000 px below and fades in the backdrop, both over 300 ms, the
        // reverse of the dismiss case.
        TranslateAnimation popupAnimation = new TranslateAnimation(0, 0, 1000, 0);
        popupAnimation.setDuration(300);
        popupMenu.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.00f, 1.0f);
        alphaAnimation.setDuration(300);
        popupView.findViewById(R.id.rl_pop_share_dismiss).startAnimation(alphaAnimation);
        popupView.findViewById(R.id.ll_pop_share_anima).startAnimation(popupAnimation);
        popupView.findViewById(R.id.rl_pop_share_dismiss).setOnClickListener(this);


        // Add-bookmark gets a listener only while the web container is visible. Otherwise it is
        // only painted white and its clicks do nothing.
        if (tabs.get(currentIndex).webContainer.getVisibility() != View.VISIBLE) {
            popupView.findViewById(R.id.ll_pop_menu_add_bookmarks).setBackgroundResource(R.color.white);


        } else {
            popupView.findViewById(R.id.ll_pop_menu_add_bookmarks).setOnClickListener(this);
        }
        popupView.findViewById(R.id.ll_pop_menu_exit).setOnClickListener(this);

        popupView.findViewById(R.id.ll_pop_menu_refresh).setOnClickListener(this);
        popupView.findViewById(R.id.ll_pop_menu_bookmarks).setOnClickListener(this);
        popupView.findViewById(R.id.ll_pop_menu_down).setOnClickListener(this);
        popupView.findViewById(R.id.ll_pop_menu_books).setOnClickListener(this);
        popupView.findViewById(R.id.ll_pop_menu_movew).setOnClickListener(this);
        popupView.findViewById(R.id.ll_pop_menu_home).setOnClickListener(this);
        popupView.findViewById(R.id.ll_pop_menu_shard).setOnClickListener(this);
        popupView.findViewById(R.id.ll_pop_menu_during).setOnClickListener(this);
        popupView.findViewById(R.id.ll_pop_menu_toolkit).setOnClickListener(this);
        popupView.findViewById(R.id.ll_pop_menu_setting).setOnClickListener(this);

        //关闭按钮
        popupView.findViewById(R.id.btn_main_menu).setOnClickListener(this);
        popupView.findViewById(R.id.ll_pop_menu_close).setOnClickListener(this);
        menuShowing = true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;

        // Back never steps through web history here. It sends the whole task to the background,
        // and false means this takes effect only when this activity is the task's root. The key is
        // always reported as handled.
        if(keyCode == KeyEvent.KEYCODE_BACK) {//如果是back
            moveTaskToBack(false);
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
