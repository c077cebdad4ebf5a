package com.dalrevex.qhapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.login.AppAdvertActivity;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.network.NetworkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The advert screen shows the saved advert; a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class AppAdvertActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void tapOnTheSavedAdvertOpensItsPage() {
        BackendStandIn.start();
        String page = NetworkConfig.backShowAppUrl() + "/pages/activity/month";
        PreferenceUtil.getInstance().saveString(AppConfig.appCoopenSaveKey, "{\"cover\":\""
                + NetworkConfig.getHost() + "/files/coopen.png\",\"jumpUrl\":\"" + page + "\",\"title\":\"职工服务月\"}");
        AppAdvertActivity advert = (AppAdvertActivity) host.start(new Intent(host.app(), AppAdvertActivity.class));
        assertTrue(host.runUntil(60000, () -> advert.findViewById(R.id.app_advert_iv).hasOnClickListeners()));
        host.beforeTap();
        advert.findViewById(R.id.app_advert_iv).performClick();
        host.settle();

        WebViewActivity web = (WebViewActivity) host.top();
        assertEquals("职工服务月", web.getIntent().getStringExtra(AppConfig.bundleTitle)); // the bar's until the page's own title comes
        assertEquals(page + "?stationId=" + AppConfig.headerStationId,
                shadowOf((WebView) web.findViewById(R.id.show_view)).getLastLoadedUrl());
    }
}
