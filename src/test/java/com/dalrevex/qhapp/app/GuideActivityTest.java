package com.dalrevex.qhapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.dialog.AgreementDialog;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.NetworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher icon or link, agreement dialog, start-up requests, countdown, main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Before
    public void backend() {
        // The agreement flag is not saved here, so a launch shows AgreementDialog unless a test
        // saves the flag first.
        BackendStandIn.start();
    }

    private AgreementDialog firstStart() {
        host.start(host.launcherIntent());
        assertTrue(host.runUntil(60000, () -> AppHost.openDialog() instanceof AgreementDialog));
        return (AgreementDialog) AppHost.openDialog();
    }

    private String registerId() {
        return UnionApplication.getInstance().getRegisterId();
    }

    @Test
    public void agreeingStartsTheSdksThenCountsDownToTheMainScreenAndALaterStartSkipsTheDialog() {
        AgreementDialog dialog = firstStart();
        // An empty register id before agreeing shows that push has not been registered yet.
        assertEquals("", registerId());
        ((CheckBox) dialog.findViewById(R.id.cb)).setChecked(true);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertNotEquals("", registerId()); // push registered by initOtherInfo

        assertTrue(host.runUntil(60000, () -> host.top() instanceof AppMainActivity));
        // Only the main screen remains, so the splash finished itself rather than staying beneath
        // it.
        assertEquals(1, host.activities().size()); // the splash has finished
        // the start-up replies: hidden-function dictionary and advert
        assertEquals("2.2.1.1", UnionApplication.getInstance().getHideAppInfoMap().get("appVersion"));
        assertEquals(NetworkConfig.getHost() + "/files/coopen.png",
                PreferenceUtil.getInstance().getString(AppConfig.appCoopenSaveKey, ""));

        // The second launch in the same test reaches the splash again and must then skip the
        // agreement dialog.
        host.start(host.launcherIntent());
        // Checked right after start, before the countdown has run.
        assertTrue(host.top() instanceof GuideActivity);
        assertTrue(host.runUntil(60000, () -> host.top() instanceof AppMainActivity));
        assertFalse(AppHost.openDialog() instanceof AgreementDialog);
    }

    @Test
    public void declinedAgreementGoesOnWithoutTheSdks() {
        firstStart().findViewById(R.id.tv_cancel).performClick();
        assertTrue(host.runUntil(60000, () -> host.top() instanceof AppMainActivity));
        // Declining leaves the register id empty, so push was not registered.
        assertEquals("", registerId());
    }

    @Test
    public void agreementLinkOpensThePrivacyPage() {
        firstStart().findViewById(R.id.tv_desc).performClick();
        host.settle();
        WebViewActivity web = (WebViewActivity) host.top();
        // The expected URL is the privacy page constant with stationId added as its first query
        // parameter.
        assertEquals(AppH5Config.App_YS_XX + "?stationId=" + AppConfig.headerStationId,
                shadowOf((WebView) web.findViewById(R.id.show_view)).getLastLoadedUrl());
    }

    @Test
    public void linkWithTypeOneOpensItsPageAndClosesTheSplash() {
        String page = NetworkConfig.backShowAppUrl() + "/pages/news/1?a=1";
        host.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("qhapp://open?type=1&title=News&url=" + Uri.encode(page))));
        // A fixed 2000 ms run replaces polling, because both checks below concern the state after
        // the splash has acted on the link.
        host.run(2000);
        assertEquals(1, host.activities().size());
        WebViewActivity web = (WebViewActivity) host.top();
        // stationId is joined with & because the page URL already has a query.
        assertEquals(page + "&stationId=" + AppConfig.headerStationId, shadowOf((WebView) web.findViewById(R.id.show_view)).getLastLoadedUrl());
    }

    @Test
    public void linkToAPageOfAnotherSiteOnlyStartsTheApp() {
        String page = NetworkConfig.getHost().replace("127.0.0.1", "localhost") + "/h5/pages/news/1";
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("qhapp://open?type=1&url=" + Uri.encode(page))));
        assertTrue(host.runUntil(60000, () -> AppHost.openDialog() instanceof AgreementDialog));
        assertTrue(host.top() instanceof GuideActivity);
        // A single activity means no web screen opened for the link.
        assertEquals(1, host.activities().size());
    }

    @Test
    public void backDuringTheCountdownLeavesWithoutOpeningTheMainScreen() {
        // Saving the flag skips the agreement dialog, so the countdown starts right after launch.
        PreferenceUtil.getInstance().saveBoolean(AppConfig.appAgreementKey, true);
        GuideActivity guide = (GuideActivity) host.start(host.launcherIntent());
        // The guide button becoming visible marks the countdown as running.
        assertTrue(host.runUntil(60000, () -> guide.findViewById(R.id.guide_show_button).getVisibility() == View.VISIBLE));
        guide.onBackPressed();
        host.run(6000); // longer than the countdown
        // An empty list means the splash finished and the main screen never started.
        assertTrue(host.activities().isEmpty());
    }
}
