/*
 * Logs in by SMS code through the shared steps, then launches from the launcher intent so the
 * start-up advert is saved again, and polls until the home notice dialog is showing. It finds the
 * pager page whose banner is tagged 1 and taps it to reach AppAdvertActivity. It waits for that
 * screen's cover to hold a loaded bitmap, then taps the cover. The last checks are that
 * WebViewActivity received the title extra and loaded the advert's page.
 */
package com.dalrevex.qhapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.login.AppAdvertActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.dialog.AppHomeNoticeDialog;
import com.dalrevex.qhapp.fragment.TabSteps;
import com.dalrevex.qhapp.network.NetworkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The advert screen, offered again by a page of the home advert dialog, shows the start-up advert the start saved; a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class AppAdvertActivityTest {
    private final TabSteps steps = new TabSteps();

    @Test
    public void homeAdvertPageShowsTheSavedStartUpAdvertWhoseTapOpensItsPage() {
        steps.logInByCode("13800000001");
        steps.host.start(steps.host.launcherIntent());
        // The home dialog appears only after the launch has run its start-up requests, so the test
        // polls for it for up to 60000 ms rather than reading it at once.
        assertTrue(steps.host.runUntil(60000, () -> AppHost.openDialog(AppHomeNoticeDialog.class) != null));
        ViewPager pages = AppHost.openDialog(AppHomeNoticeDialog.class).findViewById(R.id.show_notice_vp);
        View again = null; // the page of the second advert: 再看启动页
        // The test checks each created page by its banner tag, not by child index, because
        // ViewPager children need not be in page order.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View banner = pages.getChildAt(i).findViewById(R.id.item_banner_iv);
            // The comparison is against a boxed Integer, so an untagged banner or a String "1"
            // does not match; if no page matches, again stays null and the tap below cannot
            // succeed.
            again = Integer.valueOf(1).equals(banner.getTag()) ? banner : again;
        }
        steps.tap(again);
        AppAdvertActivity advert = (AppAdvertActivity) steps.host.top();
        ImageView cover = advert.findViewById(R.id.app_advert_iv);
        // Waiting for a BitmapDrawable, not just any drawable, shows that the saved advert image
        // has actually been decoded into the view.
        assertTrue(steps.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable));

        steps.tap(cover);
        WebViewActivity web = (WebViewActivity) steps.host.top();
        assertEquals("职工服务月", web.getIntent().getStringExtra(AppConfig.bundleTitle)); // the bar's until the page's own title comes
        // The expected URL is the H5 base plus the page path, with stationId added as the first
        // query parameter.
        assertEquals(NetworkConfig.backShowAppUrl() + "/pages/activity/month?stationId=" + AppConfig.headerStationId,
                shadowOf((WebView) web.findViewById(R.id.show_view)).getLastLoadedUrl());
    }
}
