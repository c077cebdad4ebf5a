package com.dalrevex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrevex.lib.toolboxlibrary.JavaCallJsFunUtils;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.network.AnyWhereHttp;
import com.dalrevex.qhapp.network.RequestPipelineTest;

import cn.jiguang.api.JCoreInterface;

import java.util.ArrayList;
import java.util.List;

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

    /** Whether PushConfig's report got its reply. */
    private static boolean reportAnswered() {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith(PushConfig.TAG + " 推送信息"));
    }

    @Test
    public void vendorTokenIsKeptAndReportedOnceLoggedIn() throws Exception {
        JavaCallJsFunUtils.getInstance().setSm4Wb(host.app());
        host.settle();
        PreferenceUtil.getInstance().saveString(AppConfig.tokenSaveKey, RequestPipelineTest.login(ACCOUNT, "Qh123456"));
        List<Object> otherHandler = new ArrayList<>(); // set last by another request, as the WeChat login does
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

        PushConfig.updatePushInfo("HUAWEI", "hw-1");
        assertTrue(host.runUntil(5000, () -> backend.pushDevice(ACCOUNT).equals("huawei hw-1")));
        // a new token of the same vendor replaces the kept one
        PushConfig.updatePushInfo("HUAWEI", "hw-2");
        assertTrue(host.runUntil(5000, () -> backend.pushDevice(ACCOUNT).equals("huawei hw-2")));
        // xiaomi gives way to the vendor kept
        PushConfig.updatePushInfo("xiaomi", "mi-1");
        assertTrue(host.runUntil(5000, PushTest::reportAnswered));
        host.run(300);
        assertEquals("huawei hw-2", backend.pushDevice(ACCOUNT));
        assertEquals("hw-2", UnionApplication.getInstance().getManufacturerId());
        assertTrue(otherHandler.isEmpty());
    }

    @Test
    public void notLoggedInTheTokenIsKeptAndNotSent() {
        PushConfig.updatePushInfo("OPPO", "op-1");

        assertEquals("op-1", UnionApplication.getInstance().getManufacturerId());
        assertEquals("oppo", UnionApplication.getInstance().getDeviceName());
        assertEquals("OPPO", JCoreInterface.settings(host.app()).getString("channel", ""));
        host.run(1000);
        assertFalse(reportAnswered());
    }
}
