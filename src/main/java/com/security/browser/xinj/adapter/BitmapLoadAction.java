/*
 * Final step of AppListAdapter's icon stream: it takes the File emitted by Luban, decodes it with
 * BitmapFactory and sets the bitmap on the row's icon view. Each instance is bound to one row's
 * binding.
 */
package com.security.browser.xinj.adapter;

import android.graphics.BitmapFactory;

import com.security.browser.xinj.databinding.ItemShortBinding;

import java.io.File;

import rx.functions.Action1;

final class BitmapLoadAction implements Action1 {
    private final ItemShortBinding binding;

    private BitmapLoadAction(ItemShortBinding binding) {
        this.binding = binding;
    }

    public static Action1 create(ItemShortBinding binding) {
        return new BitmapLoadAction(binding);
    }

    @Override
    public void call(Object o) {
        this.binding.shortIcon.setImageBitmap(BitmapFactory.decodeFile(((File) o).toString()));
    }
}
