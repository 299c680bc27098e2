/*
 * Shows a news feed in a RecyclerView with three article layouts plus one refresh footer after the
 * last article. getItemViewType classifies each entry by its imgsrc3gtype and hasImg fields, and
 * createNewsViewHolder inflates the matching layout. bindNewsItem then fills the row with the
 * title, images, a source label and a relative publish time. The adapter itself is the click
 * listener for every article row: each row's tag holds its entry, and onClick passes that entry to
 * OnNewsItemClickListener. The public loadState field, set from outside, decides what the footer
 * shows.
 */
package com.security.browser.xinj.adapter;

import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.security.browser.xinj.R;
import com.security.browser.xinj.databinding.ItemHomeNew1Binding;
import com.security.browser.xinj.databinding.ItemHomeNew2Binding;
import com.security.browser.xinj.databinding.ItemHomeNew3Binder;
import com.security.browser.xinj.databinding.ItemHomeRefreshBinding;
import com.security.browser.xinj.model.HomeNewTypeEntry;
import com.security.browser.xinj.util.TimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeNewsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Held by reference; the item count is its size plus one for the footer.
     */
    private List<HomeNewTypeEntry> newsList;
    private LayoutInflater inflater;
    /** 底部ITEM的状态 */
    public int loadState = 0;
    /**
     * Holds only the binding most recently inflated; each holder keeps its own binding, and that
     * is what bindNewsItem reads.
     */
    private ViewDataBinding binding;
    /**
     * May be null, in which case taps are ignored.
     */
    private OnNewsItemClickListener listener;

    public interface OnNewsItemClickListener {
        void onItemClick(View view, HomeNewTypeEntry data);
    }

    public HomeNewsAdapter(List<HomeNewTypeEntry> newsList, LayoutInflater inflater, OnNewsItemClickListener listener) {
        this.newsList = newsList;
        this.inflater = inflater;
        this.listener = listener;
    }

    /**
     * Its binding is attached after construction through setBinding.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        private ViewDataBinding binding;
        public NewsViewHolder(View itemView) {
            super(itemView);
        }
        public ViewDataBinding getBinding() {
            return binding;
        }
        public void setBinding(ViewDataBinding binding) {
            this.binding = binding;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewsViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNewsItem((NewsViewHolder) holder,position);
    }

    /** viewType标示数据的类型：3个正常的类型0，1，2，还有一个是刷新布局的4 */
    @Override
    public int getItemViewType(int position) {
        int result;

        // The position just past the last entry is the footer. Example: with 10 entries, position
        // 10 is type 4.
        if (position + 1 == getItemCount()) {
            result = 4;
        } else {
            HomeNewTypeEntry entry = newsList.get(position);
            String imgsrc3gType = entry.imgsrc3gtype;
            int hasImg = entry.hasImg;
            // imgsrc3gtype "1" or "3", or hasImg 1, gives the single-image type 0; this test runs
            // first, so hasImg 1 wins over "2". "2" gives the three-image type 1, and anything
            // else, including null, gives the title-only type 2.
            if ("1".equals(imgsrc3gType) || hasImg == 1 || "3".equals(imgsrc3gType)) {
                result = 0;
            } else if ("2".equals(imgsrc3gType)) {
                result = 1;
            } else {
                result = 2;
            }
        }

        return result;
    }

    /**
     * 创建对应布局的ViewHolder
     */
    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        NewsViewHolder newsViewHolder;

        // 根据viewType创建不同的view
        if (viewType == 0) {
            // Each branch stores the binding on the holder so bindNewsItem can cast it back by
            // view type.
            binding = DataBindingUtil.inflate(inflater,R.layout.item_home_new1,parent,false);
            newsViewHolder = new NewsViewHolder(binding.getRoot());
            newsViewHolder.setBinding(binding);
        } else if (viewType == 1) {
            binding = DataBindingUtil.inflate(inflater,R.layout.item_home_new2,parent,false);
            newsViewHolder = new NewsViewHolder(binding.getRoot());
            newsViewHolder.setBinding(binding);
        } else if (viewType == 4){
            binding = DataBindingUtil.inflate(inflater,R.layout.item_home_refresh,parent,false);
            newsViewHolder = new NewsViewHolder(binding.getRoot());
            newsViewHolder.setBinding(binding);
        } else {
            // getItemViewType yields only 0, 1, 2 or 4, so this branch is reached for type 2, the
            // title-only layout.
            binding = DataBindingUtil.inflate(inflater,R.layout.item_home_new3,parent,false);
            newsViewHolder = new NewsViewHolder(binding.getRoot());
            newsViewHolder.setBinding(binding);
        }

        return newsViewHolder;
    }

    public void bindNewsItem(NewsViewHolder holder, int position){
        // The type is recomputed from the position, so each cast below matches the layout that
        // createNewsViewHolder inflated for the same type.
        int type = getItemViewType(position);
        HomeNewTypeEntry entry;
        // 底部的刷新布局没有对应的数据，用一条空的
        if (position >= newsList.size()) {
            // The footer gets a blank entry whose ptime cannot be parsed, so its time stays empty
            // and the tag is never null.
            entry = new HomeNewTypeEntry();
            entry.ptime = "";
        } else {
            entry = newsList.get(position);
        }

        // The selector drawable gives each row its pressed-state background.
        holder.itemView.setBackgroundResource(R.drawable.item_hone_new_selector);
        // The footer has no entry to open.
        holder.itemView.setOnClickListener(type == 4 ? null : this);
        // onClick reads this tag back.
        holder.itemView.setTag(entry);

        // 解析ptime，即发表时间
        String ptime = entry.ptime;
        // Stays empty if ptime fails to parse.
        String time = "";
        String timeFormat = "yyyy-MM-dd HH:mm:ss";
        // The pattern is year-month-day then 24-hour time, read in the default locale and time
        // zone; TimeFormat.timeAgo turns the parsed Date into text relative to now.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        // 将发表时间转化为与当前时间的时间差来显示
        try {
            Date date = sdf.parse(ptime);
            time = TimeFormat.timeAgo(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // from stays empty unless source equals one fixed string, in which case a different fixed
        // label is shown.
        String from = "";
        if ("\u7f51\u6613\u539f\u521b".equals(entry.source)) {
            from = "\u7f51\u6613\u65b0\u95fb";
        }

        // 对新闻中的不同类型item的view进行数据绑定
        if (type == 0) { // 单图的item
            ItemHomeNew1Binding binding = (ItemHomeNew1Binding) holder.getBinding();
            binding.setImageUrl(entry.imgsrc);
            binding.setTitle(entry.title);
            binding.setSource(from);
            binding.setTime(time);
        } else if (type == 1) { // 相当于后续展示多幅图的情况
            ItemHomeNew2Binding binding = (ItemHomeNew2Binding) holder.getBinding();
            // Reads imgextra indexes 0 to 2, so a type-1 entry needs at least three extra images.
            binding.setIcon1Url(entry.imgextra.get(0).imgsrc);
            binding.setIcon2Url(entry.imgextra.get(1).imgsrc);
            binding.setIcon3Url(entry.imgextra.get(2).imgsrc);
            binding.setSource(from);
            binding.setTitle(entry.title);
            binding.setTime(time);
        } else if (type == 4){ // 底部的刷新布局
            ItemHomeRefreshBinding binding = (ItemHomeRefreshBinding) holder.getBinding();
            // State 1 shows the spinner with a loading caption, and state 2 hides it with an end
            // caption. Any other value leaves the footer views unchanged.
            switch (loadState) {
                case 1:
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.footText.setText("\u52a0\u8f7d\u4e2d...");
                    break;
                case 2:
                    binding.progressBar.setVisibility(View.GONE);
                    binding.footText.setText("\u65e0\u6570\u636e\u4e86");
                    break;
            }
        } else { // 只展示标题和时间的类型
            ItemHomeNew3Binder binding = (ItemHomeNew3Binder) holder.getBinding();
            binding.setTitle(entry.title);
            binding.setTime(time);
        }
    }

    @Override
    public int getItemCount() {
        return newsList.size() + 1;
    }

    @Override
    public void onClick(View view) {
        // The entry stored by bindNewsItem; the footer never reaches this method because its click
        // listener is null.
        HomeNewTypeEntry data = (HomeNewTypeEntry) view.getTag();
        if (listener != null) {
            listener.onItemClick(view, data);
        }
    }

    /**
     * 用于recyclerView中item的图片加载等，通过databinding的bindingAdapter实现。
     */
    @BindingAdapter("app:imageUri")
    public static void loadImage(ImageView view, String uri) {
        // Data binding calls this for any ImageView that uses app:imageUri. Glide loads the URI,
        // center-crops it into the view, and with DiskCacheStrategy.ALL keeps both the source and
        // the transformed image on disk.
        Glide.with(view.getContext())
                .load(uri)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }
}
