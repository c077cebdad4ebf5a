/*
 * Holds the endpoint addresses, each built by prefixing NetworkConfig.publicApi(), and a lazily
 * created singleton that turns a request type string into one AllRequestApi call. Callers pass the
 * type (get, post, sendUrl or postFile), the endpoint address, already encoded parameters and
 * headers. backCall wraps those parameters under the single key params and returns an unstarted
 * Call that the caller must enqueue or execute. Any type it does not recognise falls through to a
 * GET with no headers and no parameters.
 */
package com.dalrevex.qhapp.network;

import com.dalrevex.lib.toolboxlibrary.LogUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class AllRequestApplication {
    /**
     * Read once at class initialisation, so the address fields below keep the value publicApi()
     * returned then. It must stay declared above them: static initialisers run in textual order,
     * and placing it below would make every address start with the text null.
     */
    private static String appApiStart = NetworkConfig.publicApi();
    /**
     * MessageInfo key carrying the request type; backMap and jsonBodyData drop entries with this
     * key, so it never reaches the server.
     */
    public static String requestType = "requestType";
    public static String requestTypeGet = "get";
    public static String requestTypePost = "post";
    /**
     * These type values are compared in backCall; postFile selects the multipart upload, where
     * backCall's sendUrl argument is read as a local file path.
     */
    public static String requestTypeFile = "postFile";
    /**
     * jsonBodyData drops entries with this key but backMap keeps them, so a data entry goes out as
     * a GET query parameter yet not inside a JSON POST body.
     */
    public static String sendDataKey = "data";
    /**
     * Used both as a MessageInfo key removed by backMap and jsonBodyData, and as the backCall type
     * that sends a GET to the sendUrl argument instead of the application address.
     */
    public static String requestSendUrl = "sendUrl";
    //各类接口地址
    //公共后台获取首页消息通知
    public static String postHomeNotice = appApiStart + "/notice-service//wap/user/records/page";
    //公共后台阅读消息
    public static String readNoticeUrl = appApiStart + "/notice-service/wap/user/records/view";
    //优惠卷列表查询
    public static String getCoopen = appApiStart + "/app/getCoopen";
    //首页查询
    public static String queryAppHome = appApiStart + "/app/home";
    //待办事项
    public static String getToDoList = appApiStart + "/app/getToDoList";

    //App 获取广告图列表接口
    public static String getAdvertList = appApiStart + "/app/getAdvertList";
    //黑名单查询接口
    public static String getAppBlackFlag = appApiStart + "/app/getAppBlackFlag";

    //APP更多页面接口
    public static String queryAppMy = appApiStart + "/app/my";

    //用户信息查询接口
    public static String queryUserInfo = appApiStart + "/user/getUserInfo";

    //APP版本更新检查
    public static String getAppLastVersion = appApiStart + "/app/version";

    //APP注册登录接口
    public static String postLoginApp = appApiStart + "/user/action/user/login";
    /**
     * Some fields below, postQueryWallTypeData and getAccesToken, hold plain identifiers without
     * the appApiStart prefix, so they are not request addresses on their own.
     */
    public static String postRegisterApp = appApiStart + "/user/register";

    //忘记密码
    public static String postForgetPassword = appApiStart + "/user/action/user/forget/password";

    //修改密码
    public static String postModifyPassword = appApiStart + "/user/action/user/modify/password";

    //获取验证码
    public static String postAuthCode = appApiStart + "/authCode/action/user/getAuthCode";

    //更新用户信息接口
    public static String postUpdateUserInfo = appApiStart + "/user/update";

    //修改头像
    public static String postUploadHead = appApiStart + "/user/upload/head";

    //用户检查设备是否绑定
    public static String postCheckDevice = appApiStart + "/user/action/user/checkDevice";

    //用户登录自助认证接口
    public static String postLoginSelfCertified = appApiStart + "/user/autoCertifiedMember";

    //获取外链链接
    public static String getItemUrl = appApiStart + "/app/getItemUrl";

    //获取我的服务
    public static String getAppService = appApiStart + "/app/service";

    //获取余额卡券
    public static String getCardNum = appApiStart + "/eAccountManage/getCardNum";

    //获取二维码
    public static String getQRcode = appApiStart + "/barcode/getQRcode";
    //获取壁纸页面
    public static String postQueryWallTypeData = "postQueryWallTypeData";

    //访问记录
    public static String postAppStatistics = appApiStart + "/gbs/access/record/save";

    //查询绑定列表
    public static String queryBindList = appApiStart + "/user/thirdAppBindList";

    //解绑微信
    public static String unBindWeChat = appApiStart + "/user/thirdAppCancelBind";
    //绑定微信
    public static String bindWeChat = appApiStart + "/user/thirdAppLoginBind";
    //绑定手机号
    public static String mobileBind = appApiStart + "/user/action/user/mobileBind";

    //微信获取微信授权
    public static String getAccesToken = "getWxAccesToken";

    //获取快速服务站点详情
    public static String querySiteDetail = appApiStart + "/map/getDeptMapDetail/";

    //获取服务目录站点信息列表
    public static String querySiteList = appApiStart + "/map/getDeptMapLocation";

    //获取区放菜单列表和站点类型
    public static String querySiteTypeList = appApiStart + "/map/getTypeDistrict";

    //获取区放菜单列表和站点类型（V2）
    public static String querySiteAllV2 = appApiStart + "/map/getDeptMapFuzzyNameV2";

    //获取字典类型
    public static String getDictByType = appApiStart + "/dict/getDictByType";

    //获取服务矩阵列表
    public static String getLocalMatrix = appApiStart + "/app/matrix/searchAll";
    //获取商城单点链接
    public static String getShopUrl = appApiStart + "/sso/getServiceInfoById";
    //获取服务矩阵外链链接
    public static String getMatrixItemUrl = appApiStart + "/app/matrix/getItemUrl";

    //刷新当前手机终端型号接口
    public static String postRefreshPhoneModel = appApiStart + "/user/refreshPhoneModel";

    //用户首次授权自动完成签到接口
    public static String getUserAutoSign = appApiStart + "/integral/user/autoSign";

    //获取用户当前积分接口
    public static String getUserIntegral = appApiStart + "/integral/user/getUserIntegral";

    //获取根据openid查询用户的签到状态
    public static String getUserSignStatus = appApiStart + "/integral/user/getSignStatus";

    //活动页面跳转获取真实url
    public static String getJumpActivityRealUrl = appApiStart + "/app/getRealUrl";

    //公共后台获取跳转单点url
    public static String getJumpSsoUrl = appApiStart + "/app/transformUrl";

    //根据类目编码，判断当前用户是否有权限
    public static String getAuthCodeStatus = appApiStart + "/sso/getAuthCodeStatus";

    //获取服务矩阵- 查询搜索
    public static String getLocalMatrixSearch = appApiStart + "/app/matrix/search";

    /**
     * Built once in the private constructor; every Call from backCall comes from this one service.
     */
    private AllRequestApi allRequestApi;
    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * constructed instance.
     */
    private static volatile AllRequestApplication singleton = null;

    public static AllRequestApplication getInstance() {
        // The outer check skips locking once the instance exists; the inner one, under the class
        // lock, stops two threads that both saw null from each creating an instance.
        if (singleton == null) {
            synchronized (AllRequestApplication.class) {
                if (singleton == null) {
                    singleton = new AllRequestApplication();
                }
            }
        }
        return singleton;
    }

    private AllRequestApplication() {
        // The field is always null in a fresh object, so this always builds the service against
        // NetworkConfig.getHost().
        if (allRequestApi == null) {
            allRequestApi = new RetrofitService(NetworkConfig.getHost()).onCreateAllRequestApi();
        }
    }

    /**
     * apiType picks the call, application is the endpoint address, enCodeParams becomes the value
     * of a single params entry, and sendUrl is the target address for the sendUrl type or the file
     * path for postFile. Example: apiType get, application queryAppHome and enCodeParams abc
     * produce a GET to the queryAppHome address with query params=abc and the given headers.
     */
    public Call<String> backCall(String apiType, String application, String enCodeParams, Map<String, Object> headers, String sendUrl) {
        LogUtil.showLog("backCall requestApi", apiType);
        LogUtil.showLog("backCall application", application);
        LogUtil.showLog("backCall enCodeParams", enCodeParams);
        if (requestTypeGet.equals(apiType)) {
            return allRequestApi.getRequest(application, headers, AssembleRequestBody.backMap(new MessageInfo("params", enCodeParams)));
        } else if (requestTypePost.equals(apiType)) {
            // The body is the JSON text {"params": enCodeParams} built by jsonPostData.
            return allRequestApi.postRequest(application, headers, AssembleRequestBody.jsonPostData(new MessageInfo("params", enCodeParams)));
        } else if (requestSendUrl.equals(apiType)) {
            // Same GET shape as the get branch, but aimed at the caller-supplied sendUrl;
            // application is not used.
            return allRequestApi.getRequest(sendUrl, headers, AssembleRequestBody.backMap(new MessageInfo("params", enCodeParams)));
        } else if (requestTypeFile.equals(apiType)) {
            // enCodeParams is not sent here; only the file at the path held in sendUrl goes out,
            // as a part named file.
            return allRequestApi.postFileRequest(application, headers, AssembleRequestBody.backFilePartBody(sendUrl));
        }
        // Taken for any other apiType, including null: no headers and no parameters, only the
        // application address.
        return allRequestApi.getNoTokenRequest(application, new HashMap<>());
    }
}
