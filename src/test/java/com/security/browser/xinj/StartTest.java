/*
 * Covers three start-up paths of MainActivity. A launcher start fills the first tab's home grid
 * from fetched icons. A rotation is handled in place, and a restore from saved state into a
 * process with no tabs opens a new tab. A view intent's link is loaded once, so pausing and
 * resuming does not reload it over the page the user moved to. MainActivity.tabs is static and
 * shared, which is why the restore case empties it first.
 */
package com.security.browser.xinj;

import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.security.browser.xinj.activity.MainActivity;
import com.security.browser.xinj.browse.BrowserFragment;
import com.security.browser.xinj.databinding.ItemHomeBannerBinding;
import com.security.browser.xinj.model.IconInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherEntryOpensMainWithTheFetchedHomeIcons() {
        MainActivity main = launch();

        GridView grid = (GridView) MainActivity.tabs.get(0).getView().findViewById(R.id.gridview_home);
        // The fetched icon list is expected to fill 18 grid cells.
        assertEquals(18, grid.getAdapter().getCount());
        IconInfo first = (IconInfo) grid.getAdapter().getItem(0);
        // getView builds the row through data binding; pending bindings run explicitly because
        // data binding otherwise applies values later.
        ItemHomeBannerBinding row = DataBindingUtil.getBinding(grid.getAdapter().getView(0, null, grid));
        row.executePendingBindings();
        assertEquals(first.name, row.nameText.getText().toString());
        assertNotNull(row.bannerImage.getDrawable());
        assertEquals(View.VISIBLE, MainActivity.tabs.get(0).mainContainer.getVisibility());
    }

    @Test
    public void turningThePhoneKeepsTheTabsAndARestoredScreenOpensANewOne() {
        MainActivity main = launch();
        BrowserFragment tab = MainActivity.tabs.get(0);
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Width and height are swapped so the configuration looks like a real rotation.
        turned.screenWidthDp = main.getResources().getConfiguration().screenHeightDp;
        turned.screenHeightDp = main.getResources().getConfiguration().screenWidthDp;
        mainController.configurationChange(turned);
        // Robolectric's configurationChange keeps the same instance only when the activity handles
        // the change itself; otherwise it recreates the activity.
        assertSame(main, mainController.get());
        assertFalse(main.isFinishing());
        assertSame(tab, main.getSupportFragmentManager().findFragmentByTag(tab.getTag()));
        assertFalse(tab.isHidden());

        Bundle saved = new Bundle();
        mainController.saveInstanceState(saved);
        MainActivity.tabs.clear(); // what a new process starts with
        // The bundle goes through setup to the new activity's creation, where it must lead to
        // exactly one visible tab.
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(saved);
        assertEquals(1, MainActivity.tabs.size());
        assertFalse(MainActivity.tabs.get(0).isHidden());
    }

    @Test
    public void aLinkOpensInTheTabOnceAndAResumeKeepsWhereTheUserWent() {
        // Waits for the app data before the first launch, which here carries the link in a view
        // intent.
        waitFor(() -> appDataReady(app));
        String link = ApiServer.start().baseUrl() + "a.html";
        mainController = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        BrowserFragment tab = MainActivity.tabs.get(0);
        assertEquals(link, shadowOf(tab.webView).getLastLoadedUrl());
        String other = ApiServer.start().baseUrl() + "b.html";
        tab.webView.loadUrl(other);
        // Pausing and then resuming must not load the intent's link again, so the last loaded URL
        // stays b.html.
        mainController.pause().resume();
        assertEquals(other, shadowOf(tab.webView).getLastLoadedUrl());
    }
}
