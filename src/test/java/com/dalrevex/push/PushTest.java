package com.dalrevex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrevex.lib.toolboxlibrary.JavaCallJsFunUtils;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.app.WebViewActivity;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.network.AnyWhereHttp;
import com.dalrevex.qhapp.network.RequestPipelineTest;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushConnection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Push messages fed in through the push SDK stand-ins, as the SDKs hand them to the app. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String ACCOUNT = "13800000001";
    private final AppHost host = new AppHost();
    private final BackendStandIn backend = BackendStandIn.start();
    private final String page = backend.host() + "/h5/pages/activity/month";

    /**
     * settle runs whatever initOtherInfo posts or starts before a test feeds in any message.
     */
    @Before
    public void pushRuns() {
        ((UnionApplication) host.app()).initOtherInfo(); // as once the user has agreed to the privacy terms
        host.settle();
    }

    /**
     * Builds the extras JSON the app reads from a push: title, type, and url unless url is null.
     * Type "1" with a url is what the tests expect to open a page.
     */
    private static String link(String type, String url) throws Exception {
        JSONObject link = new JSONObject().put("title", "职工服务月").put("type", type);
        return (url == null ? link : link.put("url", url)).toString();
    }

    /** The notification the user tapped, as JPush hands it to the app. */
    private void jpushOpened(String link) throws Exception {
        // JPush carries the link as a string under "extrasKey" inside the message JSON.
        JPushConnection.notificationOpened(host.app(), new NotificationMessage(new JSONObject().put("extrasKey", link).toString()));
        host.settle();
    }

    /** A broadcast of the Xiaomi SDK to the app's receiver. */
    private void xiaomi(String action, String key, Serializable message) {
        // setPackage keeps the broadcast to this app's own receivers.
        host.app().sendBroadcast(new Intent(action).setPackage(host.app().getPackageName()).putExtra(key, message));
        host.settle();
    }

    private void assertPageOpen() {
        Activity top = host.top();
        assertTrue("" + top, top instanceof WebViewActivity);
        assertEquals(page, top.getIntent().getStringExtra(AppConfig.bundleUrlKey));
        assertEquals("职工服务月", top.getIntent().getStringExtra(AppConfig.bundleTitle));
        assertEquals(1, host.activities().size()); // the click screen has closed
        // Closing the page leaves the stack empty, so the next delivery in the same test is
        // checked from scratch.
        top.finish();
        host.settle();
    }

    /** Whether PushConfig's report got its reply. */
    private static boolean reportAnswered() {
        // The caller clears ShadowLog first, so only the reply to the latest report can match.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith(PushConfig.TAG + " 推送信息"));
    }

    /**
     * Extras of a JPush command result carrying a vendor token. platform is the code the app maps
     * to a device name and channel.
     */
    private static Bundle vendorToken(String token, int platform) {
        Bundle extra = new Bundle();
        extra.putString("token", token);
        extra.putInt("platform", platform);
        return extra;
    }

    @Test
    public void openedNotificationsOpenThePageTheyName() throws Exception {
        jpushOpened(link("1", page));
        assertPageOpen();

        // With the third argument true on RECEIVE_MESSAGE the link opens. The same message with
        // false, or with true on MESSAGE_ARRIVED, is only logged (see the next test).
        xiaomi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KEY_MESSAGE,
                new MiPushMessage(link("1", page), Collections.emptyMap(), true));
        assertPageOpen();

        // the Xiaomi SDK opening the click screen itself, with the link in the message's extra
        host.start(new Intent(host.app(), AppPushClickActivity.class).putExtra(PushMessageReceiver.KEY_MESSAGE,
                new MiPushMessage("", Map.of("content", link("1", page)), true)));
        assertPageOpen();
    }

    @Test
    public void registrationIdAndVendorTokenAreKeptAndReportedOnceLoggedIn() throws Exception {
        // The "?" default makes a missing registration id fail instead of matching the empty
        // default on the other side.
        assertEquals(JCoreInterface.settings(host.app()).getString("registration_id", "?"),
                PreferenceUtil.getInstance().getString("registerId", ""));
        JavaCallJsFunUtils.getInstance().setSm4Wb(host.app());
        host.settle();
        // A saved token is what counts as logged in; without one a vendor token is kept but not
        // reported.
        PreferenceUtil.getInstance().saveString(AppConfig.tokenSaveKey, RequestPipelineTest.login(ACCOUNT, "Qh123456"));
        List<Object> otherHandler = new ArrayList<>(); // set last by another request, as the WeChat login does
        // No report may reach this shared callback; otherHandler must stay empty at the end.
        AnyWhereHttp.getInstance().setSendRequestCallBack(new AnyWhereHttp.SendRequestCallBack() {
            @Override
            public void onSuccess(String url, Object obj) {
                otherHandler.add(obj);
            }

            @Override
            public void onFailure(String url, Object obj) {
                otherHandler.add(obj);
            }
        });

        xiaomi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KEY_COMMAND,
                new MiPushCommandMessage("register", 0, List.of("mi-1")));
        // runUntil also passes real time, since the report goes over the network to the backend.
        assertTrue(host.runUntil(5000, () -> backend.pushDevice(ACCOUNT).equals("xiaomi mi-1")));
        // another vendor's token wins over xiaomi's
        JPushConnection.commandResult(host.app(), new CmdMessage(10000, vendorToken("hw-1", 2)));
        assertTrue(host.runUntil(5000, () -> backend.pushDevice(ACCOUNT).equals("huawei hw-1")));
        // a new token of the same vendor replaces the kept one
        JPushConnection.commandResult(host.app(), new CmdMessage(10000, vendorToken("hw-2", 2)));
        assertTrue(host.runUntil(5000, () -> backend.pushDevice(ACCOUNT).equals("huawei hw-2")));
        // ... but xiaomi's gives way to it
        ShadowLog.clear();
        xiaomi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KEY_COMMAND,
                new MiPushCommandMessage("register", 0, List.of("mi-2")));
        // Waiting for the reply first means the unchanged device below is a result, not a race.
        assertTrue(host.runUntil(5000, PushTest::reportAnswered));
        assertEquals("huawei hw-2", backend.pushDevice(ACCOUNT));
        assertEquals("hw-2", UnionApplication.getInstance().getManufacturerId());
        assertTrue(otherHandler.isEmpty());
    }

    @Test
    public void customMessagesAndOtherCommandsAreOnlyLogged() throws Exception {
        JPushConnection.customMessage(host.app(), new CustomMessage(link("1", page)));
        JPushConnection.commandResult(host.app(), new CmdMessage(2008, vendorToken("x", 1)));
        xiaomi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KEY_MESSAGE,
                new MiPushMessage(link("1", page), Collections.emptyMap(), false));
        xiaomi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KEY_COMMAND,
                new MiPushCommandMessage("subscribe-topic", 0, List.of("news")));
        xiaomi(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, PushMessageReceiver.KEY_MESSAGE,
                new MiPushMessage(link("1", page), Collections.emptyMap(), true));

        // None of these deliveries started an activity or stored a vendor token.
        assertTrue(host.activities().isEmpty());
        assertEquals("", UnionApplication.getInstance().getManufacturerId());
        // a vendor token from a platform the app does not know is kept all the same
        JPushConnection.commandResult(host.app(), new CmdMessage(10000, vendorToken("t-9", 9)));
        host.settle();
        assertEquals("t-9", UnionApplication.getInstance().getManufacturerId());
        // An unknown platform code gives the device name "unkown", spelled as the app spells it.
        assertEquals("unkown", UnionApplication.getInstance().getDeviceName());
    }

    @Test
    public void aMessageWithoutALinkOpensNothing() throws Exception {
        jpushOpened(link("2", null));
        assertTrue(host.activities().isEmpty()); // the click screen came and closed
        // "{}" has no extrasKey at all and must also close without opening anything.
        JPushConnection.notificationOpened(host.app(), new NotificationMessage("{}"));
        host.settle();
        assertTrue(host.activities().isEmpty());
    }

    @Test
    public void notLoggedInTheVendorTokenIsKeptAndNotSent() {
        // No token was saved in this test, so the app counts as logged out.
        JPushConnection.commandResult(host.app(), new CmdMessage(10000, vendorToken("op-1", 4)));
        host.settle();

        assertEquals("op-1", UnionApplication.getInstance().getManufacturerId());
        assertEquals("oppo", UnionApplication.getInstance().getDeviceName());
        // The platform code also sets the channel stored in JPush's settings.
        assertEquals("OPPO", JCoreInterface.settings(host.app()).getString("channel", ""));
        host.run(1000);
        // no report carries this token (a late reply to an earlier test's report may still be logged)
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("\"registrationId\":\"op-1\"")));
    }
}
