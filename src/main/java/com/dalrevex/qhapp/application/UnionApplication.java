/*
 * Application entry point that records a static instance and, at start, sets logging, initialises
 * preferences and deletes file caches. It then restores the saved user and pre-initialises push
 * and analytics with push collection switched off. The full SDK setup sits in initOtherInfo, which
 * its comment places after privacy consent. That method enables push, analytics, map location and
 * vendor push, and saves the push registration id.
 */
package com.dalrevex.qhapp.application;

import androidx.appcompat.app.AppCompatDelegate;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.huawei.hms.push.HmsMessaging;
import com.umeng.commonsdk.UMConfigure;
import com.dalrevex.lib.toolboxlibrary.ChooseFileUtils;
import com.dalrevex.lib.toolboxlibrary.FileUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.qhapp.base.AppConfig;

public class UnionApplication extends ApplicationHelper {
    /**
     * 环境打包
     */
    public static String AppRunEnvironment = "prod";
    private static UnionApplication gbApplication;

    public static UnionApplication getInstance() {
        if (gbApplication == null) {
            gbApplication = new UnionApplication();
        }
        return gbApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance returns this object and appContext is set before the init
        // steps below use it.
        gbApplication = this;
        appContext = getApplicationContext();
        //初始化
        initPlugin();
        //  init UserInfo
        initUserInfo();
        //  OPenJPushPlugin
        setOpenJPushPlugin();
    }

    /**
     * 初始化工具类
     */
    private void initPlugin() {

        LogUtil.setLogDebug(AppConfig.isDebugApp);

        PreferenceUtil.getInstance();
        PreferenceUtil.init(appContext);

        // Picked-file and photo caches are deleted on every process start.
        ChooseFileUtils.deleteCacheFile(appContext);
        FileUtils.deleteAppTakePhotosCache(appContext);
    }

    /**
     * 隐私政策同意前的预初始化
     */
    private void setOpenJPushPlugin() {
        // 关闭极光服务
        JCollectionAuth.setAuth(appContext, false);
        /**
         * 建议开发者在调用UMConfigure.init接口进行友盟组件初始化前，
         * 调用UMConfigure.preInit接口进行初始化预加载SDK部分公共组件，
         * 提前获取到设备信息，以便提高后续初始化的处理效率
         */
        UMConfigure.preInit(appContext, "YOUR_UMENG_APP_KEY",
                StringUtils.backDefaultStr(getDeviceName(), "UM渠道-日常下载"));
    }

    /**
     * OtherInfo初始化-----隐私政策后初始化
     */
    public void initOtherInfo() {
        // 关闭暗色模式，没有适配暗色模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // 初始化友盟+---------友盟+初始化的组件
        UMConfigure.setLogEnabled(AppConfig.isDebugApp);
        UMConfigure.init(appContext, 0, "YOUR_UMENG_APP_KEY");
        // 关闭极光唤醒等功能
        JCoreInterface.setWakeEnable(appContext, false);
        // Wake-up, smart push and location features are switched off before collection auth is
        // turned on, so they are already off when JPush starts.
        JCollectionAuth.enableAutoWakeup(appContext, false);
        JPushInterface.setSmartPushEnable(appContext, false);
        JPushInterface.setLbsEnable(appContext, false);
        JCollectionAuth.enableAppTerminate(this, false);
        // 开启极光服务
        JCollectionAuth.setAuth(appContext, true);
        JCollectionAuth.enableAppTerminate(this, true);
        JPushInterface.setDebugMode(AppConfig.isDebugApp);
        JPushInterface.init(appContext);
        JPushInterface.setBadgeNumber(appContext, 0);
        // The registration id is read right after init and saved to preferences through
        // setRegisterId.
        setRegisterId(JPushInterface.getRegistrationID(appContext));
        // 初始化高德地图---------高德地图初始化的组件
        AMapLocationClient.updatePrivacyAgree(appContext, true);//隐私政策展示并且隐私政策得到用户同意后
        // Marks the privacy notice as shown and agreed for the AMap location SDK.
        AMapLocationClient.updatePrivacyShow(appContext, true, true);
        HmsMessaging.getInstance(appContext).setAutoInitEnabled(true);


    }

    /**
     * 设置打包标识
     *
     * @param channel
     */
    public void setChannel(String channel) {
        // Sets JPush's channel on the application context; separate from the channel name given to
        // the analytics preInit.
        JPushInterface.setChannel(appContext, channel);
    }

}
