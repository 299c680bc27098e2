package com.security.browser.xinj;

import android.databinding.DataBindingUtil;
import android.view.View;
import android.widget.GridView;

import com.security.browser.xinj.activity.MainActivity;
import com.security.browser.xinj.databinding.ItemHomeBannerBinding;
import com.security.browser.xinj.model.IconInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTest {

    @Test
    public void launcherEntryOpensMainWithTheFetchedHomeIcons() {
        MainActivity main = launch();

        GridView grid = (GridView) MainActivity.tabs.get(0).getView().findViewById(R.id.gridview_home);
        assertEquals(18, grid.getAdapter().getCount());
        IconInfo first = (IconInfo) grid.getAdapter().getItem(0);
        ItemHomeBannerBinding row = DataBindingUtil.getBinding(grid.getAdapter().getView(0, null, grid));
        row.executePendingBindings();
        assertEquals(first.name, row.nameText.getText().toString());
        assertNotNull(row.bannerImage.getDrawable());
        assertEquals(View.VISIBLE, MainActivity.tabs.get(0).mainContainer.getVisibility());
    }
}
