/*
 * Supplies list rows for a list of AppInfo entries, each showing the app name and an icon read
 * from a file in the app's private storage. Icons are compressed by Luban on an I/O thread and set
 * on the row on the main thread through BitmapLoadAction. Errors are logged by StackTraceLogger
 * and then swallowed by EmptyErrorFunc, which leaves the icon unset.
 */
package com.security.browser.xinj.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.security.browser.xinj.R;
import com.security.browser.xinj.databinding.ItemShortBinding;
import com.security.browser.xinj.model.AppInfo;

import java.io.File;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import top.zibin.luban.Luban;

public class AppListAdapter extends BaseAdapter {

    private List<AppInfo> apps;
    private LayoutInflater inflater;

    private Context context;

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show up in getCount
     * and getView.
     */
    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps=apps;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    public AppInfo getApp(int position) {
        return this.apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo app = getApp(position);
        // A new binding is inflated on every call; convertView is not used.
        ItemShortBinding itemBinding =DataBindingUtil.inflate(inflater, R.layout.item_short,parent,false);
        itemBinding.shortNameText.setText(app.name);


        // Icons are stored in the icon folder of the private LauncherAppInfo directory, each file
        // named by the entry's pathmd5 value.
        String path = context.getDir("LauncherAppInfo", Context.MODE_PRIVATE).getAbsolutePath() +
                "/icon/";



        // putGear(3) sets Luban's compression level. The icon is set asynchronously, after this
        // row has already been returned.
        Luban.get(context).load(new File(path + app.pathmd5)).putGear(3)
                .asObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(StackTraceLogger.getInstance())
                .onErrorResumeNext(EmptyErrorFunc.getInstance())
                .subscribe(BitmapLoadAction.create(itemBinding));

        // The AppInfo is stored as the row's tag, so code that holds only the row view can read
        // the entry back.
        itemBinding.getRoot().setTag(app);
        return itemBinding.getRoot();
    }
}
