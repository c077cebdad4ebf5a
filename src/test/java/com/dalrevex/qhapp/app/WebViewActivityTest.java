package com.dalrevex.qhapp.app;

import static com.dalrevex.qhapp.app.AccountSteps.shown;
import static com.dalrevex.qhapp.app.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.fragment.AppHomeFragment;
import com.dalrevex.qhapp.fragment.TabSteps;
import com.dalrevex.qhapp.fragment.WebViewFragmentApp;
import com.dalrevex.qhapp.network.NetworkConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.bertsir.zbar.QrManager;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The H5 container: a page loads from its server, titles the bar, and talks to the app through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /** A page of the test's own: once the bridge is ready it asks the app, then scans, and shows each answer as its title. */
    private static final String BRIDGE_PAGE = "<html><head><title>桥</title><script>"
            + "document.addEventListener('WebViewJavascriptBridgeReady', function () {"
            + " qhUnionObject.setTitle((qhUnionObject.isLogin() ? 'in ' : 'out ') + qhUnionObject.getLoginToken());"
            + " WebViewJavascriptBridge.callHandler('h5CallApp', {type: 'scan'}, function (code) { qhUnionObject.setTitle(code); });"
            + " qhUnionObject.scanCode();"
            + "});</script></head><body></body></html>";
    /** A link tab's page (a test's own): it sets the bar colour, asks the version and an unknown type, and opens a page titled with both answers. */
    private static final String TAB_PAGE = "<html><head><script>"
            + "document.addEventListener('WebViewJavascriptBridgeReady', function () {"
            + " function app(data, cb) { WebViewJavascriptBridge.callHandler('h5CallApp', data, cb); }"
            + " app({type: 'setBarColor', isSet: true, appBarBgColor: '#123456'});"
            + " app({type: 'queryAppVersion'}, function (v) { app({type: 'other'}, function (o) {"
            + "  app({type: 'showUrl', jumpUrl: location.href, title: v + JSON.parse(o).code, isOnlyClose: true}); }); });"
            + "});</script></head><body></body></html>";
    /** A page that sends the app new user info and shows the token it gets, in brackets, as its title. */
    private static final String USER_PAGE = "<html><head><script>"
            + "document.addEventListener('WebViewJavascriptBridgeReady', function () {"
            + " qhUnionObject.updateUserInfo('{\"nickname\":\"外\"}');"
            + " qhUnionObject.setTitle('[' + qhUnionObject.getLoginToken() + ']');"
            + "});</script></head><body></body></html>";
    /**
     * Shared by all tests; its host, backend and main fields are the same objects the helpers use.
     */
    private final TabSteps steps = new TabSteps();

    /**
     * Passes both the page URL and the bar title as extras; the tests pass an empty title when the
     * page's own title or the bridge is expected to fill the bar.
     */
    private WebViewActivity open(String url, String title) {
        return steps.open(WebViewActivity.class, new Intent().putExtra(AppConfig.bundleUrlKey, url).putExtra(AppConfig.bundleTitle, title));
    }

    /** A link tab on the main screen, made as the main screen makes one for a bar item with a link. */
    private WebViewFragmentApp openTab(String url) {
        // Opens the main screen first, so steps.main exists and has the frame that the tab is
        // added into.
        steps.openMain(AppHomeFragment.class);
        WebViewFragmentApp tab = new WebViewFragmentApp();
        Bundle args = new Bundle();
        args.putString(AppConfig.bundleUrlKey, url);
        tab.setArguments(args);
        // commitNow makes the tab's view exist before this returns, so callers can read
        // tab.getView() and the pages it opened straight away.
        steps.main.getSupportFragmentManager().beginTransaction().add(R.id.add_fragment_frameLayout, tab).commitNow();
        return tab;
    }

    /**
     * Encodes text as a 200x200 QR matrix and paints it into a bitmap, one pixel per matrix cell,
     * so QrManager can be fed it as a camera frame.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // A set cell becomes black and an unset one white, the dark-on-light pattern that
                // QR readers expect.
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    @Test
    public void bannerFromTheLauncherOpensItsPageWhichLoadsAndTitlesTheBar() {
        // Starts the app as the launcher does, so the home screen and its banner come up through
        // the normal start path.
        steps.host.start(steps.host.launcherIntent());
        // The wait of up to 60000 ms covers the screens shown before the main screen; the test
        // fails if AppMainActivity never comes on top.
        assertTrue(steps.host.runUntil(60000, () -> steps.host.top() instanceof AppMainActivity));
        AppHomeFragment home = steps.fragment((AppMainActivity) steps.host.top(), AppHomeFragment.class);
        // The counter "1/2" shows that the banner has loaded both of its items and is on the first
        // one, which is the one tapped next.
        assertTrue(steps.waitFor(() -> "1/2".equals(TabSteps.text(home, R.id.home_banner_num_tv))));
        steps.tap(home.getView().findViewById(R.id.banner_item_iv));
        WebViewActivity page = steps.top(WebViewActivity.class);
        assertTrue(steps.waitFor(() -> !shown(page, R.id.loading_layout)));
        // The banner's link must lead to a news page under the app's page root.
        assertTrue(((WebView) page.findViewById(R.id.show_view)).getUrl().startsWith(NetworkConfig.backShowAppUrl() + "/pages/news/"));
        assertEquals("/h5/page...", text(page, R.id.top_title_center_tv)); // the page's title: its path and query
    }

    @Test
    public void ownPageCallsTheAppAndGetsItsAnswersThroughTheBridge() throws Exception {
        // With a token saved, the page's isLogin() is true and getLoginToken() returns it, so the
        // title reads "in tok-1".
        PreferenceUtil.getInstance().saveString(AppConfig.tokenSaveKey, "tok-1");
        // The camera permission is granted up front, so the page's scan can reach the camera
        // without a permission prompt.
        shadowOf(steps.host.app()).grantPermissions(Manifest.permission.CAMERA);
        // The page is served at /h5/test/bridge and opened as backShowAppUrl() plus /test/bridge.
        steps.backend.page("/h5/test/bridge", BRIDGE_PAGE);
        WebViewActivity page = open(NetworkConfig.backShowAppUrl() + "/test/bridge", "");
        assertTrue(steps.waitFor(() -> "in tok-1".equals(text(page, R.id.top_title_center_tv))));
        // The QR frame holding "M42" is handed to the scanner, and the scan result goes back to
        // the page, which puts it in the title.
        assertTrue(QrManager.getInstance().onCameraFrame(qr("M42")));
        assertTrue(steps.waitFor(() -> "M42".equals(text(page, R.id.top_title_center_tv))));
    }

    @Test
    public void pageOfAnotherSiteGetsNoTokenNorLocationAndLeavesTheUserAlone() {
        // A token exists, so an empty token on the page shows that the app withheld it rather than
        // had none.
        PreferenceUtil.getInstance().saveString(AppConfig.tokenSaveKey, "tok-1");
        steps.backend.page("/h5/test/user", USER_PAGE);
        // Only the host spelling changes, so the same server serves the page, but under another
        // origin.
        WebViewActivity page = open(NetworkConfig.getHost().replace("127.0.0.1", "localhost") + "/h5/test/user", "");
        // "[]" is the bracketed token with nothing inside: getLoginToken gave this origin an empty
        // string.
        assertTrue(steps.waitFor(() -> "[]".equals(text(page, R.id.top_title_center_tv))));
        // The page's updateUserInfo call left the app without user info.
        assertNull(UnionApplication.getInstance().getAppUserInfo());

        // the page asks for the location (the WebView's prompt), then the bridge's startLocation: the user is asked first
        WebView view = page.findViewById(R.id.show_view);
        // A one-element array lets the lambda below record the allow flag from the callback.
        boolean[] granted = new boolean[1];
        // Asks for a location prompt for the localhost origin; granted[0] changes only if the
        // callback is invoked with allow set.
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost", (origin, allow, retain) -> granted[0] = allow);
        view.evaluateJavascript("qhUnionObject.startLocation()", null);
        // Runs the queued work from the script call before the check.
        steps.host.settle();
        // No grant reached the page: the location request waits on the user rather than being
        // allowed outright.
        assertFalse(granted[0]);
    }

    @Test
    public void tabPageGetsTheAppsAnswersAndOpensAPageThroughTheBridge() {
        steps.backend.page("/h5/test/tab", TAB_PAGE);
        // The tab page sets the bar colour, asks for the version and an unknown type, then opens
        // itself through showUrl with the two answers as the title.
        WebViewFragmentApp tab = openTab(NetworkConfig.backShowAppUrl() + "/test/tab");
        WebViewActivity opened = steps.top(WebViewActivity.class);
        // The version answer followed by the unknown type's answer code gives "1.0.0-1".
        assertEquals("1.0.0-1", text(opened, R.id.top_title_center_tv));
        // "#123456" from the page turns into the opaque colour 0xFF123456 on the tab's status-bar
        // view.
        assertEquals(0xFF123456, ((ColorDrawable) tab.getView().findViewById(R.id.app_status_bar_view).getBackground()).getColor());
    }

    @Test
    public void tabPageOfAnotherSiteGetsNoToken() {
        // Logs in by SMS code, so the app holds a real token that it could pass on.
        steps.logInByCode("13800000001");
        steps.backend.page("/h5/test/other", "<html><head><script>"
                + "document.addEventListener('WebViewJavascriptBridgeReady', function () {"
                + " function app(data, cb) { WebViewJavascriptBridge.callHandler('h5CallApp', data, cb); }"
                + " app({type: 'getLoginToken'}, function (t) { app({type: 'showUrl', jumpUrl: location.href, title: '[' + t + ']'}); });"
                + "});</script></head><body></body></html>");
        // The localhost spelling makes the tab's page a different site from the app's own pages.
        openTab(NetworkConfig.getHost().replace("127.0.0.1", "localhost") + "/h5/test/other");
        // The page asked for the token through h5CallApp and put it in brackets; "[]" means it got
        // an empty answer.
        assertEquals("[]", text(steps.top(WebViewActivity.class), R.id.top_title_center_tv));
    }

    @Test
    public void pageThatFailsStillEndsTheLoadingViewUnderTheTitleItWasOpenedWith() throws Exception {
        // The server answers 404 for this path, so the page load fails with an HTTP error.
        WebViewActivity missing = open(NetworkConfig.getHost() + "/files/none.html", "通知"); // HTTP 404
        assertTrue(steps.waitFor(() -> !shown(missing, R.id.loading_layout)));
        // A failed page leaves the title that the intent opened it with.
        assertEquals("通知", text(missing, R.id.top_title_center_tv));
        int closed;
        // Binding port 0 gets a free port from the system; closing the socket when the try block
        // ends leaves that port with nobody listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Swaps the host's trailing port number for the closed one, so the load fails with a
        // refused connection instead of an HTTP error.
        WebViewActivity refused = open(NetworkConfig.getHost().replaceFirst(":\\d+$", ":" + closed), "通知");
        // With a refused connection too, the loading view still goes away.
        assertTrue(steps.waitFor(() -> !shown(refused, R.id.loading_layout)));
        assertEquals("通知", text(refused, R.id.top_title_center_tv));
    }

    @Test
    public void tabPageAskingForABarColourWithoutTheHashGoesOn() {
        // The colour is sent without a leading '#', and a showUrl call follows right after it.
        steps.backend.page("/h5/test/colour", "<html><head><script>"
                + "document.addEventListener('WebViewJavascriptBridgeReady', function () {"
                + " function app(data, cb) { WebViewJavascriptBridge.callHandler('h5CallApp', data, cb); }"
                + " app({type: 'setBarColor', isSet: true, appBarBgColor: '123456'});"
                + " app({type: 'showUrl', jumpUrl: location.href, title: '颜色', isOnlyClose: true});"
                + "});</script></head><body></body></html>");
        WebViewFragmentApp tab = openTab(NetworkConfig.backShowAppUrl() + "/test/colour");
        // The page that opened shows that the bridge kept handling calls after the bad colour.
        assertEquals("颜色", text(steps.top(WebViewActivity.class), R.id.top_title_center_tv));
        // The bad colour was not applied, so the status-bar view still shows the app's theme
        // colour.
        assertEquals(steps.main.getColor(R.color.color_theme_app),
                ((ColorDrawable) tab.getView().findViewById(R.id.app_status_bar_view).getBackground()).getColor());
    }
}
