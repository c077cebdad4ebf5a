package com.dalrevex.qhapp.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.dalrevex.qhapp.backend.BackendStandIn;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** www/sm4.html (sm-crypto in the WebView) and the backend agree on SM4 both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Sm4PageTest {
    private static final String SECRET = BackendStandIn.SECRET;

    private static String eval(WebView wb, String js) {
        AtomicReference<String> result = new AtomicReference<>();
        wb.evaluateJavascript(js, result::set);
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }

    @Test
    public void pageAndBackendAgreeBothWays() throws Exception {
        WebView wb = new WebView(RuntimeEnvironment.getApplication());
        wb.getSettings().setJavaScriptEnabled(true);
        wb.loadUrl("file:///android_asset/www/sm4.html");
        shadowOf(Looper.getMainLooper()).idle();

        String header = "{\"token\":\"t'1\",\"name\":\"张三\\n\"}";
        JSONObject enc = new JSONObject(eval(wb, "enCodeFun(" + JSONObject.quote(header) + ",'{\"page\":1}',"
                + JSONObject.quote(SECRET) + ",'{\"application\":\"a\"}')"));
        assertEquals(header, BackendStandIn.decrypt(enc.getString("headerSm4Data")));
        assertEquals("{\"page\":1}", BackendStandIn.decrypt(enc.getString("enCodeParams")));
        assertEquals(BackendStandIn.encrypt(header), enc.getString("headerSm4Data"));
        assertEquals("{\"application\":\"a\"}", enc.getString("requestData"));

        String reply = "{\"code\":\"0\",\"msg\":\"成功\",\"data\":[1]}";
        JSONObject dec = new JSONObject(eval(wb, "deCodeFun('" + BackendStandIn.encrypt(reply) + "',"
                + JSONObject.quote(SECRET) + ",'{}')"));
        assertEquals(reply, dec.getString("deCodeData"));
        // not a ciphertext of this key: empty, as ModeImp expects
        assertEquals("", new JSONObject(eval(wb, "deCodeFun('00ff','" + SECRET + "','{}')")).getString("deCodeData"));
    }
}
