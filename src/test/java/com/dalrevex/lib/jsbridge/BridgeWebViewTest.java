package com.dalrevex.lib.jsbridge;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The page side runs in the Rhino WebView shadow: the bridge is injected when a page finishes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeWebViewTest {
    private final List<String> received = new ArrayList<>();
    private BridgeWebView web;

    @Before
    public void setUp() {
        web = new BridgeWebView(RuntimeEnvironment.getApplication());
        web.setWebViewClient(new BridgeWebViewClient(web));
        web.registerHandler("h5CallApp", (data, function) -> {
            received.add(data);
            function.onCallBack("{\"token\":\"a'b\"}");
        });
        web.loadUrl("file:///android_asset/www/sm4.html");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void h5CallAppMessageReachesTheHandlerAndItsAnswerThePageCallback() {
        page("WebViewJavascriptBridge.callHandler('h5CallApp', {type: 'getLoginToken'}, function (r) { answer = r; })");
        assertEquals(List.of("{\"type\":\"getLoginToken\"}"), received);
        assertEquals("\"{\\\"token\\\":\\\"a'b\\\"}\"", page("answer"));

        page("function navtiveCallback(code, value) { called = code + '|' + value; }");
        web.quickCallJs("navtiveCallback", null, "16", "it's \"x\"");
        ShadowLooper.idleMainLooper();
        assertEquals("\"16|it's \\\"x\\\"\"", page("called"));
    }

    @Test
    public void unregisteredHandlerIsNotCalledAndNoCallbackMeansNoAnswer() {
        page("WebViewJavascriptBridge.callHandler('h5CallApp', 'a')");
        web.unregisterHandler("h5CallApp");
        page("answer = 'none'; WebViewJavascriptBridge.callHandler('h5CallApp', 'b', function (r) { answer = r; })");
        assertEquals(List.of("a"), received);
        assertEquals("\"none\"", page("answer"));
    }

    private String page(String js) {
        AtomicReference<String> value = new AtomicReference<>();
        web.evaluateJavascript(js, value::set);
        ShadowLooper.idleMainLooper();
        return value.get();
    }
}
