/*
 * Supplies the two pages of a ViewPager: page 0 lists bookmarks and page 1 lists visited URLs.
 * Each page is a ListView, or, when its list is empty, a centered icon-and-caption placeholder.
 * The two lists are shared by reference with the caller and with the inner BookmarkListAdapter and
 * HistoryListAdapter, which read rows from them and remove rows from them on delete. Row taps come
 * back from the small listener classes into the inner adapters. Opening starts MainActivity with
 * the URL as intent data and finishes this activity, while deleting removes the row from its
 * database manager and the shared list. When a deletion empties a list, the pager is refreshed
 * and, because getItemPosition returns POSITION_NONE, the page is rebuilt as the placeholder.
 */
package com.security.browser.xinj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.security.browser.xinj.R;
import com.security.browser.xinj.activity.MainActivity;
import com.security.browser.xinj.databinding.ItemHistoryBooksBinding;
import com.security.browser.xinj.databinding.ItemHistoryRecordBinding;
import com.security.browser.xinj.database.BookMarkManager;
import com.security.browser.xinj.database.HistoryUrlManager;
import com.security.browser.xinj.model.BookMarkEntry;
import com.security.browser.xinj.model.HistoryUrlEntry;

import java.util.List;

/**
 * 描述：收藏列表的publicAdapter，用于显示书签列表和历史列表的
 */
public class HistoryBookmarkPagerAdapter extends PagerAdapter {

    /**
     * Used as the Context for every view built here, and as the activity that starts MainActivity
     * and is then finished.
     */
    private final Activity activity;
    /**
     * Shared list; deleteHistory removes from this same object, and instantiateItem checks its
     * size to choose between a ListView and the placeholder.
     */
    private final List<HistoryUrlEntry> historyList;
    /**
     * Shared list; deleteBookmark removes from this same object, and page 0 is built from its size
     * at instantiation time.
     */
    private final List<BookMarkEntry> bookmarkList;

    private LayoutInflater inflater;

    public HistoryBookmarkPagerAdapter(Activity activity, List<HistoryUrlEntry> historyList,
                                 List<BookMarkEntry> bookmarkList) {
        this.activity = activity;
        this.historyList = historyList;
        this.bookmarkList = bookmarkList;
        // Fetched once here and reused by both inner adapters to inflate their row layouts.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 返回收藏列表的pagerCount（书签列表和历史记录列表）
    @Override
    public int getCount() {
        return 2;
    }

    // view是否由object创建。在该case里就是判断view和obj是否就是同一个对象
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Builds the page for a position, adds it to the container, and returns that same view as the
     * page key, which is what lets isViewFromObject compare by identity. Position 0 is bookmarks
     * and any other position is history.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView;
        if (position == 0) {
            if (bookmarkList.size() == 0) { // 如果bookmark的list为空，将空view插入到container
                // The choice between placeholder and list is made only when the page is built, so
                // a page stays as it is until the pager rebuilds it.
                rootView = createEmptyView("\u4e66\u7b7e\u4e3a\u7a7a");
                container.addView(rootView);
            } else { // 如果bookmark的list不为空
                ListView listView = new ListView(activity);
                rootView = listView;
                // Two-pixel dividers between rows, plus a cache color hint resolved from
                // R.color.lightGrey through getThemeColor.
                listView.setDividerHeight(2);
                listView.setCacheColorHint(getThemeColor(R.color.lightGrey));
                // A new adapter on every build; it reads bookmarkList directly rather than taking
                // a copy.
                listView.setAdapter(new BookmarkListAdapter());
                container.addView(rootView);
            }
        } else { // 历史记录
            if (historyList.size() == 0) {
                rootView = createEmptyView("\u5386\u53f2\u8bb0\u5f55\u4e3a\u7a7a");
                container.addView(rootView);
            } else {
                ListView listView = new ListView(activity);
                rootView = listView;
                listView.setDividerHeight(2);
                listView.setCacheColorHint(getThemeColor(R.color.lightGrey));
                listView.setAdapter(new HistoryListAdapter());
                container.addView(rootView);
            }
        }
        return rootView;
    }

    // 用于返回ViewPager中不同view的位置，用于页面的notifyDataChanged。默认返回静态指POSITION_UNCHANGED，标志着ViewPager不用重新创建其中的View。要重新创建的话可以返回POSITION_NONE
    @Override
    public int getItemPosition(Object object) {
        // On every notifyDataSetChanged both pages are torn down and rebuilt, which swaps a
        // ListView for the empty view after its last row is deleted.
        return POSITION_NONE;
    }

    // 通过：container.removeView(object),销毁一个页卡
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view that instantiateItem returned, so removing it detaches
        // exactly that page.
        View rootView = (View) object;
        container.removeView(rootView);
    }

    // 创建一个提示用的空view
    private RelativeLayout createEmptyView(String title) {
        // 返回值的view
        RelativeLayout rl = new RelativeLayout(activity);
        // 内容的linearlayout
        LinearLayout ll = new LinearLayout(activity);
        // The vertical column stacks the no_history_icon image at index 0 above the caption text
        // at index 1.
        ll.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.mipmap.no_history_icon);
        ll.addView(imageView, 0);
        // 底下的文字
        TextView textView = new TextView(activity);
        textView.setText(title);
        // The single-argument setTextSize is in scaled pixels (sp).
        textView.setTextSize(18);
        textView.setTextColor(getThemeColor(R.color.grey));
        ll.addView(textView, 1);
        // 设置linearlayout的参数
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centers the wrap_content column both horizontally and vertically inside
        // the RelativeLayout.
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 将ll的这个linearlayout加入到父view对象中
        rl.addView(ll, relativeLayoutParams);
        return rl;
    }

    private int getThemeColor(int id) {
        // ContextCompat resolves the color resource against the activity across API levels and
        // returns an ARGB int.
        return ContextCompat.getColor(activity, id);
    }

    /**
     * Adapts historyList for the history page's ListView; it is built only by the enclosing pager,
     * which creates a fresh one on each page build.
     */
    class HistoryListAdapter extends BaseAdapter {
        // 历史记录条目的数据绑定
        private ItemHistoryRecordBinding binding;

        private HistoryListAdapter() {}

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public int getCount() {
            return historyList.size();
        }

        public HistoryUrlEntry getEntry(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // View recycling: a new row is inflated and its binding is stored as the view tag,
            // while a recycled row gets its binding back from the tag. The tag must therefore
            // always hold an ItemHistoryRecordBinding.
            if (convertView == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.item_history_record,parent,false);
                convertView = binding.getRoot();
                convertView.setTag(binding);
            } else {
                binding = (ItemHistoryRecordBinding) convertView.getTag();
            }
            HistoryUrlEntry entry = getEntry(position);
            // The whole HistoryUrlEntry goes to the layout's binding variable, so the layout
            // itself decides which fields are shown.
            binding.setEntry(entry);
            // 给列表中的可点打开的条目
            convertView.setOnClickListener(HistoryItemClickListener.create(this, entry));
            // 给列表中的条目中的删除标签的删除方法
            binding.recordDeleteLayout.setOnClickListener(HistoryDeleteClickListener.create(this, entry, position));
            return convertView;
        }

        /**
         * The entry URL becomes the intent data for MainActivity, and finishing removes this
         * activity from the back stack.
         */
        void openHistory(HistoryUrlEntry entry, View view) {
            activity.startActivity(new Intent(activity, MainActivity.class).setData(Uri.parse(entry.getUrl())));
            activity.finish();
        }

        /**
         * Removes the row from persistent storage first, then from the shared list by index, then
         * redraws the rows and shows a Snackbar anchored to the tapped view. Example: with two
         * entries, deleting index 1 leaves one row and the pager is not touched; deleting that
         * last row leaves size 0, so the pager refresh rebuilds page 1 as the placeholder.
         */
        void deleteHistory(HistoryUrlEntry entry, int position, View view) {
            new HistoryUrlManager(activity).remove(entry);
            historyList.remove(position);
            notifyDataSetChanged();
            Snackbar.make(view, "\u5220\u9664\u6210\u529f", Snackbar.LENGTH_SHORT).show();
            if (historyList.size() == 0) {
                // 列表已空，刷新ViewPager以显示空view
                HistoryBookmarkPagerAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapts bookmarkList for the bookmark page's ListView, mirroring HistoryListAdapter but
     * setting the row text directly instead of through a binding variable.
     */
    class BookmarkListAdapter extends BaseAdapter {
        // 书签条目的数据绑定
        private ItemHistoryBooksBinding binding;

        private BookmarkListAdapter() {}

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public int getCount() {
            return bookmarkList.size();
        }

        public BookMarkEntry getEntry(int position) {
            return bookmarkList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row's tag must hold an ItemHistoryBooksBinding, because that is all this
            // adapter ever stores there.
            if (convertView == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.item_history_books,parent,false);
                convertView = binding.getRoot();
                convertView.setTag(binding);
            } else {
                binding = (ItemHistoryBooksBinding) convertView.getTag();
            }
            BookMarkEntry entry = getEntry(position);
            binding.historyBooksText.setText(entry.getName()); // 设置书签的名字
             // 给列表中的可点打开的条目
            convertView.setOnClickListener(BookmarkItemClickListener.create(this, position));
            // 给列表中的条目中的删除标签的删除方法
            binding.deleteFrame.setOnClickListener(BookmarkDeleteClickListener.create(this, entry, position));
            return convertView;
        }

        /**
         * The bookmark is looked up by index when the tap happens, not when the row was bound.
         */
        void openBookmark(int position, View view) {
            activity.startActivity(new Intent(activity, MainActivity.class).setData(Uri.parse(getEntry(position).getUrl())));
            activity.finish();
        }

        /**
         * Same order as deleteHistory: the store, then the shared list by index, then the row
         * redraw and Snackbar. The pager is refreshed only when bookmarkList reaches size 0, so
         * page 0 turns into the placeholder.
         */
        void deleteBookmark(BookMarkEntry entry, int position, View view) {
            new BookMarkManager(activity).remove(entry);
            bookmarkList.remove(position);
            notifyDataSetChanged();
            Snackbar.make(view, "\u5220\u9664\u6210\u529f", Snackbar.LENGTH_SHORT).show();
            if (bookmarkList.size() == 0) {
                // 列表已空，刷新ViewPager以显示空view
                HistoryBookmarkPagerAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
