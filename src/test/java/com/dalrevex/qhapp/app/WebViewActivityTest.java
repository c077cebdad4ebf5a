package com.dalrevex.qhapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.fragment.WebViewFragmentApp;
import com.dalrevex.qhapp.network.NetworkConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.bertsir.zbar.QrManager;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The H5 container: the page with the token filled in, its title, and the page's calls to the app. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Before
    public void start() {
        BackendStandIn.start();
        PreferenceUtil.getInstance().saveBoolean(AppConfig.appAgreementKey, true);
        PreferenceUtil.getInstance().saveString(AppConfig.tokenSaveKey, "tok-1");
    }

    /** What a page's script does: a call on an object the app put into the page. */
    static Object page(WebView web, String object, String method, Object... args) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(object);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** A page's WebViewJavascriptBridge.callHandler('h5CallApp', data, cb): what the app answers. */
    static String callApp(AppHost host, WebView web, String data) throws Exception {
        page(web, "WebViewJavascriptBridgeNative", "send", AppConfig.H5CallAppHandlerName, data, "cb_1");
        host.settle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return js != null && js.startsWith("WebViewJavascriptBridge._handleResponse(\"cb_1\"") ? js : null;
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    @Test
    public void loadsThePageWithTheTokenShowsItsTitleAndAnswersThePage() throws Exception {
        String url = NetworkConfig.backShowAppUrl() + "/pages/points/index?token={0}";
        WebViewActivity activity = (WebViewActivity) host.start(new Intent(host.app(), WebViewActivity.class)
                .putExtra(AppConfig.bundleUrlKey, url).putExtra(AppConfig.bundleTitle, "成长值"));
        WebView web = activity.findViewById(R.id.show_view);
        TextView title = activity.findViewById(R.id.top_title_center_tv);
        assertEquals(url.replace("{0}", "tok-1") + "&stationId=" + AppConfig.headerStationId,
                shadowOf(web).getLastLoadedUrl());
        assertEquals("成长值", title.getText().toString());

        page(web, "qhUnionObject", "setTitle", "职工之家活动报名入口");
        host.settle();
        assertEquals("职工之家活动报名...", title.getText().toString());
        assertEquals("tok-1", page(web, "qhUnionObject", "getLoginToken"));
        page(web, "qhUnionObject", "webViewConfig", "{\"closeShow\":false}");
        host.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.top_title_left_close_iv).getVisibility());

        // scan: the page subscribes through the bridge, the camera reads a code, the page gets it
        callApp(host, web, "{}");
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA);
        page(web, "qhUnionObject", "scanCode");
        host.settle();
        assertTrue(QrManager.getInstance().onCameraFrame(qr("MEMBER-42")));
        host.settle();
        assertEquals("WebViewJavascriptBridge._handleResponse(\"cb_1\",\"MEMBER-42\")", shadowOf(web).getLastEvaluatedJavascript());

        page(web, "qhUnionObject", "logout");
        assertEquals("", PreferenceUtil.getInstance().getString(AppConfig.tokenSaveKey, ""));
        page(web, "qhUnionObject", "finishPage");
        host.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabPageAnswersTheBridgeProtocol() throws Exception {
        AppMainActivity main = (AppMainActivity) host.start(new Intent(host.app(), AppMainActivity.class));
        host.runUntil(60000, () -> main.findViewById(R.id.show_center_img).hasOnClickListeners());
        WebViewFragmentApp tab = new WebViewFragmentApp();
        Bundle args = new Bundle();
        args.putString(AppConfig.bundleUrlKey, NetworkConfig.backShowAppUrl() + "/shop/index");
        tab.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.add_fragment_frameLayout, tab).commitNow();
        WebView web = tab.getView().findViewById(R.id.show_view);

        host.run(3000); // the home tab's requests: the backend refuses tok-1, the app forgets it
        PreferenceUtil.getInstance().saveString(AppConfig.tokenSaveKey, "tok-2");
        assertTrue(callApp(host, web, "{\"type\":\"getLoginToken\"}").contains("\"tok-2\""));
        assertTrue(callApp(host, web, "{\"type\":\"queryAppVersion\"}").contains("\"1.0.0\""));
        assertTrue(callApp(host, web, "{\"type\":\"other\"}").contains("-1"));
        callApp(host, web, "{\"type\":\"setBarColor\",\"isSet\":true,\"appBarBgColor\":\"#123456\"}");
        assertEquals(0xFF123456, ((android.graphics.drawable.ColorDrawable)
                tab.getView().findViewById(R.id.app_status_bar_view).getBackground()).getColor());

        callApp(host, web, "{\"type\":\"showUrl\",\"jumpUrl\":\"" + NetworkConfig.backShowAppUrl()
                + "/pages/news/2\",\"title\":\"新闻\",\"isOnlyClose\":true}");
        WebViewActivity opened = (WebViewActivity) host.top();
        assertEquals("新闻", ((TextView) opened.findViewById(R.id.top_title_center_tv)).getText().toString());
        assertFalse(opened.isFinishing());
    }
}
