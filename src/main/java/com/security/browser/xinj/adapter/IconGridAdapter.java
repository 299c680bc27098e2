/*
 * Feeds a grid of IconInfo items, each drawn from the item_home_banner layout with its IconInfo
 * bound to it. The images come from loadIcon, a binding adapter that reads a numbered folder
 * choice from preferences. It then decodes a bitmap file named by the given pathMD5 value from
 * app-private storage.
 */
package com.security.browser.xinj.adapter;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.security.browser.xinj.R;
import com.security.browser.xinj.databinding.ItemHomeBannerBinding;
import com.security.browser.xinj.model.IconInfo;
import com.security.browser.xinj.util.PrefsUtil;

import java.io.File;
import java.util.List;

public class IconGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<IconInfo> icons;
    private LayoutInflater inflater;

    public IconGridAdapter(Context context, List<IconInfo> icons) {
        this.context = context;
        this.icons = icons;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    public IconInfo getIcon(int position) {
        return icons.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getIcon(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new binding is inflated on every call, and the bound IconInfo drives the layout,
        // including the app:pathMD5 attribute that reaches loadIcon.
        ItemHomeBannerBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.item_home_banner,parent,false);
        binding.setIconInfo(getIcon(position));
        return binding.getRoot();
    }

    /**
     * 在banner中加载icon显示
     */
    @BindingAdapter({"app:pathMD5"})
    public static void loadIcon(ImageView view,String pathMd5) {
        // The home_icon_key preference picks which numbered icon folder to read and defaults to 1;
        // the result is cast to Integer.
        int currentNum = (Integer) PrefsUtil.getPref(view.getContext(),
                "home_icon_key",1);
        // The folder is the app's private LauncherAppInfo directory, joined with a fixed suffix
        // and currentNum.
        String rootPath = view
                .getContext()
                .getDir("LauncherAppInfo", Context.MODE_PRIVATE)
                + "\uff0fwelcomeicon"
                + currentNum;
        // decodeFile returns null when the file is missing or cannot be decoded, and
        // setImageBitmap(null) leaves the view with no image.
        Bitmap result = BitmapFactory.decodeFile((new File(rootPath)) + File.separator + pathMd5);
        view.setImageBitmap(result);
    }
}
