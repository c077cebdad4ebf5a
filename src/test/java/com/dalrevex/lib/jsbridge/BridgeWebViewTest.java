package com.dalrevex.lib.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeWebViewTest {
    private final List<String> received = new ArrayList<>();
    private BridgeWebView web;

    @Before
    public void setUp() {
        web = new BridgeWebView(RuntimeEnvironment.getApplication());
        web.registerHandler("h5CallApp", (data, function) -> {
            received.add(data);
            function.onCallBack("{\"token\":\"a'b\"}");
        });
    }

    @Test
    public void h5CallAppMessageReachesTheHandlerAndAnswersGoBackToThePage() throws Exception {
        pageSends("h5CallApp", "{\"type\":\"getLoginToken\"}", "cb_1_1");
        assertEquals(List.of("{\"type\":\"getLoginToken\"}"), received);
        assertEquals("WebViewJavascriptBridge._handleResponse(\"cb_1_1\",\"{\\\"token\\\":\\\"a'b\\\"}\")",
                shadowOf(web).getLastEvaluatedJavascript());

        web.quickCallJs("navtiveCallback", null, "16", null);
        assertEquals("navtiveCallback(\"16\",null)", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void noAnswerWithoutPageCallbackAndNoCallAfterUnregister() throws Exception {
        pageSends("h5CallApp", "a", "");
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        web.unregisterHandler("h5CallApp");
        pageSends("h5CallApp", "b", "cb_2_1");
        assertEquals(List.of("a"), received);
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
    }

    /** What the injected WebViewJavascriptBridge.callHandler does on a device: a JavaBridge-thread call. */
    private void pageSends(String handlerName, String data, String callbackId) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(BridgeWebView.NATIVE_INTERFACE_NAME);
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handlerName, data, callbackId);
        ShadowLooper.idleMainLooper();
    }
}
