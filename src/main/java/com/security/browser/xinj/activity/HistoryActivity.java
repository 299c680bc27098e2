/*
 * Shows bookmarks and visited URLs in a two-page ViewPager and keeps two toggle buttons in step
 * with the current page. initView binds the pager and buttons from the data binding and sets the
 * toolbar title. initData then reads both lists from their managers into a
 * HistoryBookmarkPagerAdapter and registers a page listener. A tap on a button selects a page, and
 * a swipe fires onPageSelected, which paints the same backgrounds, so both paths leave the same
 * highlight.
 */
package com.security.browser.xinj.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.security.browser.xinj.R;
import com.security.browser.xinj.adapter.HistoryBookmarkPagerAdapter;
import com.security.browser.xinj.base.BaseActivity;
import com.security.browser.xinj.databinding.HistoryBinding;
import com.security.browser.xinj.database.BookMarkManager;
import com.security.browser.xinj.database.HistoryUrlManager;
import com.security.browser.xinj.model.BookMarkEntry;
import com.security.browser.xinj.model.HistoryUrlEntry;
import com.security.browser.xinj.model.ToolbarModel;

import java.util.List;

public class HistoryActivity extends BaseActivity<HistoryBinding> implements View.OnClickListener {
    private ViewPager pager;
    private Button bookmarksButton;
    private Button recordButton;

    /**
     * Highlights the bookmarks button, resets the other one and jumps to page 0; it is public and
     * takes a single View, the form android:onClick handlers take.
     */
    public void bookmarksBtn(View v){
        bookmarksButton.setBackgroundResource(R.drawable.btn_history_press_shape);
        recordButton.setBackgroundResource(R.drawable.btn_history_default_shape);
        pager.setCurrentItem(0);
    }

    public void recordBtn(View v){
        bookmarksButton.setBackgroundResource(R.drawable.btn_history_default_shape);
        recordButton.setBackgroundResource(R.drawable.btn_history_press_shape);
        pager.setCurrentItem(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initView() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.setToolbarModel(new ToolbarModel("书签/历史"));
        pager = binding.vpHistory;
        bookmarksButton = binding.btnBookmarks;
        recordButton = binding.btnRecord;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<HistoryUrlEntry> historyUrls = new HistoryUrlManager(context).getAll();
        List<BookMarkEntry> bookmarks = new BookMarkManager(context).getAll();
        HistoryBookmarkPagerAdapter adapter = new HistoryBookmarkPagerAdapter(this,historyUrls,bookmarks);
        // initData uses pager, which is only assigned in initView, so initView must have run first
        // or this line throws a NullPointerException.
        pager.setAdapter(adapter);
        PageChangeListener listener = new PageChangeListener();

        pager.addOnPageChangeListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Only a view with no id closes the activity; every view that has an id falls through to
        // default and is ignored.
        switch (v.getId()) {
            case View.NO_ID:
                finish();
                break;
            default:
                break;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions 0 and 1 paint the same backgrounds as bookmarksBtn and recordBtn, so a
            // swipe and a tap give identical highlighting; any other position changes nothing.
            switch (position) {
                case 0:
                    bookmarksButton.setBackgroundResource(R.drawable.btn_history_press_shape);
                    recordButton.setBackgroundResource(R.drawable.btn_history_default_shape);
                    break;
                case 1:
                    bookmarksButton.setBackgroundResource(R.drawable.btn_history_default_shape);
                    recordButton.setBackgroundResource(R.drawable.btn_history_press_shape);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
