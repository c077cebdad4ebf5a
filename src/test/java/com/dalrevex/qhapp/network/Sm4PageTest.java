/*
 * A single test runs the SM4 page both ways against BackendStandIn's encrypt and decrypt, using
 * the shared secret. It encodes a header and params through the page and checks that the backend
 * can decrypt them. It then decodes a backend ciphertext and a short hex string that is not one,
 * and expects empty data for the latter.
 */
package com.dalrevex.qhapp.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalrevex.lib.toolboxlibrary.JavaCallJsFunUtils;
import com.dalrevex.qhapp.backend.BackendStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** www/sm4.html, called by JavaCallJsFunUtils in the WebView, and the backend agree on SM4 both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Sm4PageTest {
    private static final String SECRET = BackendStandIn.SECRET;

    @Test
    public void pageAndBackendAgreeBothWays() throws Exception {
        // Both callbacks append to one list, so after the idle its entries are the encode result,
        // then the two decode results in call order.
        List<String> results = new ArrayList<>();
        JavaCallJsFunUtils js = JavaCallJsFunUtils.getInstance().initJavaCallJs(new JavaCallJsFunUtils.OnHandleData() {
            @Override
            public void enCodeDataCallBack(String result) {
                results.add(result);
            }

            @Override
            public void deCodeDataCallBack(String result) {
                results.add(result);
            }
        });
        js.setSm4Wb(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        // The header holds a quote, an escaped newline and Chinese text, to check that JSON
        // escaping and UTF-8 survive the trip.
        String header = "{\"token\":\"t'1\",\"name\":\"张三\\n\"}";
        js.callJsToEncode(header, "{\"page\":1}", SECRET, "{\"application\":\"a\"}");
        String reply = "{\"code\":\"0\",\"msg\":\"成功\",\"data\":[1]}";
        js.callJsToDeCode(BackendStandIn.encrypt(reply), SECRET, "{}");
        // Two hex bytes are shorter than one 16-byte SM4 block, so this cannot be a valid
        // ciphertext.
        js.callJsToDeCode("00ff", SECRET, "{}");
        // The page's callbacks are delivered only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject enc = new JSONObject(results.get(0));
        assertEquals(header, BackendStandIn.decrypt(enc.getString("headerSm4Data")));
        assertEquals("{\"page\":1}", BackendStandIn.decrypt(enc.getString("enCodeParams")));
        // The page's ciphertext must equal the backend's for the same text, so encryption here
        // gives the same output every time for one key.
        assertEquals(BackendStandIn.encrypt(header), enc.getString("headerSm4Data"));
        // requestData is returned as given, not encrypted.
        assertEquals("{\"application\":\"a\"}", enc.getString("requestData"));
        assertEquals(reply, new JSONObject(results.get(1)).getString("deCodeData"));
        // not a ciphertext of this key: empty, as ModeImp expects
        assertEquals("", new JSONObject(results.get(2)).getString("deCodeData"));
    }
}
