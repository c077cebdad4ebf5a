/*
 * These tests run real requests end to end: PresentImp with a recording TestView, the SM4 page in
 * a WebView, and the backend started fresh in setUp. send() issues one request, then pumps the
 * main looper until the view has both dismissed its dialog and received an outcome. The tests
 * cover a reply with data, server failure codes, the re-login code, HTTP 404, an unknown host, a
 * read timeout and cancelling in onDestroy. They also cover two presenters at once and the plain
 * AnyWhereHttp calls. login() is public and static, so other test classes can call it to get a
 * token.
 */
package com.dalrevex.qhapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrevex.lib.toolboxlibrary.BitmapUtils;
import com.dalrevex.lib.toolboxlibrary.JavaCallJsFunUtils;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.dalrevex.qhapp.mvp.imp.PresentImp;
import com.dalrevex.qhapp.mvp.imp.ViewImp;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A screen's request through PresentImp and ModeImp: encoded by www/sm4.html in the WebView, sent by
 * Retrofit to the backend stand-in, its encoded reply decoded by the page and handed to the view.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {
    /**
     * Each request carries the HTTP method as a MessageInfo under requestType, ahead of its real
     * parameters.
     */
    private static final MessageInfo GET = new MessageInfo(AllRequestApplication.requestType, "get");
    private static final MessageInfo POST = new MessageInfo(AllRequestApplication.requestType, "post");

    /**
     * A new backend is started for each test in setUp.
     */
    private BackendStandIn backend;

    /** A screen as the app's base classes are one: it only records what the model tells it. */
    static class TestView implements ViewImp {
        /**
         * Entries are kept in arrival order as "kind rest", so a test can check the order of the
         * first events or look up the newest one of a kind.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void doRequestSuccessWidthData(String application, String json) {
            // The whole reply is recorded without the application, unlike success and fail.
            events.add("whole " + json);
        }

        @Override
        public void doAfterRequestSuccess(String application, String json) {
            events.add("success " + application + " " + json);
        }

        @Override
        public void doAfterRequestFail(String application, Object code, String msg) {
            events.add("fail " + application + " " + code + " " + msg);
        }

        @Override
        public void showProgressDialog() {
            events.add("loading");
        }

        @Override
        public void dismissProgressDialog() {
            events.add("dismiss");
        }

        @Override
        public void showToast(String msg) {
            events.add("toast " + msg);
        }

        @Override
        public void enterLoginPageActivity() {
            events.add("login");
        }

        /**
         * last() scans from the newest entry back and returns the text after "kind ", or null when
         * no entry of that kind exists. For example, with ["loading", "fail a 500 x"],
         * last("fail") gives "a 500 x". The space in the match keeps "fail" from matching a
         * "failure" entry.
         */
        String last(String kind) {
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i).startsWith(kind + " ")) {
                    return events.get(i).substring(kind.length() + 1);
                }
            }
            return null;
        }
    }

    @Before
    public void setUp() {
        backend = BackendStandIn.start();
        // what every screen does first: the SM4 page in a hidden WebView
        JavaCallJsFunUtils.getInstance().setSm4Wb(RuntimeEnvironment.getApplication());
        // Robolectric runs posted main-thread work only when the looper is idled, so the page load
        // started by setSm4Wb happens here, before any request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replies and page callbacks are posted to the main looper, so each pass idles it and then
     * sleeps 5 ms. It gives up after 15 s.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop and the test.
                fail("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static TestView send(String token, String url, boolean loading, MessageInfo... infos) throws Exception {
        TestView view = new TestView();
        new PresentImp(view).sendRequest(token, url, loading, infos);
        // the progress dialog closes when the reply arrives, before the page has decoded it
        await(() -> view.events.contains("dismiss") && view.events.stream().anyMatch(
                e -> e.startsWith("success ") || e.startsWith("fail ") || e.startsWith("whole ")));
        return view;
    }

    /** Logs in through the pipeline (the SM4 page must be up); the token. */
    public static String login(String account, String password) throws Exception {
        // The verification field is the MD5 of the password with a fixed suffix appended.
        // loginType is "0", and registrationId and phoneModel are sent empty.
        TestView view = send("", AllRequestApplication.postLoginApp, false, POST,
                new MessageInfo("loginName", account), new MessageInfo("loginType", "0"),
                new MessageInfo("verification", BitmapUtils.md5((password + "PASSWORD_SALT_PLACEHOLDER").getBytes())),
                new MessageInfo("registrationId", ""), new MessageInfo("phoneModel", ""));
        String data = view.last("success");
        // The success entry is "application json". The JSON starts after the first space, so
        // "x/login {\"token\":\"t1\"}" yields t1. This relies on the application path holding no
        // space.
        return new JSONObject(data.substring(data.indexOf(' ') + 1)).getString("token");
    }

    @Test
    public void replyWithDataReachesTheView() throws Exception {
        TestView view = send("", AllRequestApplication.getDictByType, true, GET, new MessageInfo("dictType", "schemaList"));

        // With loading set to true, the dialog is shown first and closed before any outcome is
        // recorded.
        assertEquals(List.of("loading", "dismiss"), view.events.subList(0, 2));
        String success = view.last("success");
        assertTrue(success, success.startsWith(AllRequestApplication.getDictByType + " [{\"dictName\":\"微信\""));
    }

    @Test
    public void failureCodeReachesFailAndLoginAgainCodeOpensLogin() throws Exception {
        TestView wrong = send("", AllRequestApplication.postLoginApp, false, POST,
                new MessageInfo("loginName", "13800000001"), new MessageInfo("loginType", "0"),
                new MessageInfo("verification", "0000"));
        // The server's msg is shown as a toast and passed to fail along with code 500, and the
        // view is not sent to the login page.
        assertEquals("账号或密码错误", wrong.last("toast")); // a login failure shows the server's msg
        assertTrue(wrong.last("fail"), wrong.last("fail").startsWith(AllRequestApplication.postLoginApp + " 500 "));
        assertFalse(wrong.events.contains("login"));

        String missing = NetworkConfig.getHost() + "/files/none.bin"; // HTTP 404: the status code, no toast
        TestView http = send("", missing, false, GET);
        // An HTTP error passes the status code and an empty message, hence the trailing space, and
        // shows no toast.
        assertEquals(missing + " 404 ", http.last("fail"));
        assertNull(http.last("toast"));

        // An unknown token brings the ToLoginStatus2 code, which both reports a failure and calls
        // enterLoginPageActivity.
        TestView expired = send("no-such-token", AllRequestApplication.queryUserInfo, false, GET);
        assertTrue(expired.last("fail"), expired.last("fail").startsWith(AllRequestApplication.queryUserInfo + " "
                + NetworkConfig.ToLoginStatus2 + " "));
        assertTrue(expired.events.contains("login"));

        String token = login("13800000001", "Qh123456");
        TestView user = send(token, AllRequestApplication.queryUserInfo, false, GET);
        assertTrue(user.last("success"), user.last("success").contains("\"auid\":\"U1001\""));
        // getUserAutoSign hands over the whole reply
        TestView sign = send(token, AllRequestApplication.getUserAutoSign, false, GET);
        assertTrue(sign.last("whole"), sign.last("whole").contains("\"msg\""));
    }

    @Test
    public void unreachableHostTimeoutAndCancel() throws Exception {
        // The .invalid top-level domain is reserved and never resolves, so the request fails
        // before connecting. It reports -2 and the network-error toast.
        TestView unknown = send("", "http://backend.invalid/api/app/version", false, GET);
        assertTrue(unknown.last("fail"), unknown.last("fail").contains(" -2 "));
        assertEquals("网络异常!", unknown.last("toast"));

        // Port 0 lets the system pick a free port. The socket accepts connections but never sends
        // a byte, so the client's read times out.
        try (ServerSocket silent = new ServerSocket(0)) { // accepts, never answers
            List<Socket> accepted = new CopyOnWriteArrayList<>();
            // Accepted sockets are kept so their connections stay open. The loop ends when closing
            // the server socket at the end of the try makes accept throw.
            Thread acceptor = new Thread(() -> {
                try {
                    while (true) {
                        accepted.add(silent.accept());
                    }
                } catch (Exception ignored) {
                    // closed
                }
            });
            acceptor.start();
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/api/app/version";
            TestView slow = send("", url, false, GET);
            // A read timeout reports -1 with a timeout message.
            assertTrue(slow.last("fail"), slow.last("fail").contains(" -1 网络超时"));

            // a screen going away cancels what it still waits for
            TestView gone = new TestView();
            PresentImp presenter = new PresentImp(gone);
            presenter.sendRequest("", url, false, GET);
            // The test waits for the server to accept a new connection, so the request is really
            // in flight when onDestroy cancels it.
            int before = accepted.size();
            await(() -> accepted.size() > before);
            presenter.onDestroy(RuntimeEnvironment.getApplication());
            long start = System.currentTimeMillis();
            await(() -> gone.events.contains("dismiss"));
            assertTrue(gone.last("fail"), gone.last("fail").contains(" -3 "));
            // Cancelling reports -3 within 1.5 s, far sooner than the timeout path taken just
            // before.
            assertTrue(System.currentTimeMillis() - start < 1500);
        }
    }

    @Test
    public void twoScreensSendingAtOnceEachGetTheirOwnReply() throws Exception {
        TestView first = new TestView(); // e.g. the main screen and its home tab
        TestView second = new TestView();
        // Two presenters send at the same time through the one shared SM4 page, and each view must
        // get only its own reply.
        new PresentImp(first).sendRequest("", AllRequestApplication.getAppBlackFlag, false, GET);
        new PresentImp(second).sendRequest("", AllRequestApplication.getAppService, false, GET);
        await(() -> first.events.contains("dismiss") && second.events.contains("dismiss"));

        // The black-flag reply's data is the bare value 0.
        assertEquals(AllRequestApplication.getAppBlackFlag + " 0", first.last("success"));
        assertTrue(second.last("success").startsWith(AllRequestApplication.getAppService + " [{"));
    }

    @Test
    public void plainRequestsReportSuccessOrFailure() throws Exception {
        String token = login("13800000002", "Qh123456");
        List<String> events = new CopyOnWriteArrayList<>();
        // AnyWhereHttp is a singleton that reports to one callback, set here, with onSuccess or
        // onFailure and an object.
        AnyWhereHttp http = AnyWhereHttp.getInstance().setSendRequestCallBack(new AnyWhereHttp.SendRequestCallBack() {
            @Override
            public void onSuccess(String url, Object obj) {
                events.add("success " + obj);
            }

            @Override
            public void onFailure(String url, Object obj) {
                events.add("failure " + obj);
            }
        });
        Map<String, Object> headers = new HashMap<>();
        // AnyWhereHttp takes the headers as given, so the token is sent exactly as login returned
        // it.
        headers.put("token", token); // the raw login token, as PushConfig sends it
        headers.put("appId", "YOUR_APP_ID");
        http.sendPostRequest(AllRequestApplication.postRefreshPhoneModel, headers,
                new MessageInfo("registrationId", "r1"), new MessageInfo("phoneModel", "xiaomi"));
        await(() -> !events.isEmpty());
        // The extra 100 ms sleep gives a second callback time to arrive, so the assert can prove
        // there was exactly one: a success with a null object.
        Thread.sleep(100);
        assertEquals(List.of("success null"), events);

        events.clear();
        headers.put("token", "no-such-token");
        http.sendPostRequest(AllRequestApplication.postRefreshPhoneModel, headers, new MessageInfo("phoneModel", "x"));
        await(() -> !events.isEmpty());
        Thread.sleep(100);
        assertEquals(1, events.size());
        // For the re-login code, the failure object is the reply JSON, beginning with its code
        // field.
        assertTrue(events.get(0), events.get(0).startsWith("failure {\"code\":\"" + NetworkConfig.ToLoginStatus2));

        events.clear();
        // An unresolvable host yields a failure. Only the first event is checked, so there is no
        // extra sleep.
        http.sendGetRequest("http://backend.invalid/wx", new MessageInfo("code", "c"));
        await(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("failure "));
    }
}
