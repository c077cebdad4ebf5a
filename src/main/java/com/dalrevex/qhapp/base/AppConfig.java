/*
 * Holds app-wide constants: JS bridge names, intent and storage keys, request and result codes,
 * and a few default values. Fields that are not final are shared across the process and can be
 * reassigned by any class at runtime. AppBaseWebViewFragment reads H5CallAppHandlerName,
 * isNeedReload, isHideLeftCloseIv and RequestCode from here.
 */
package com.dalrevex.qhapp.base;

/**
 * app配置文件
 */

public class AppConfig {
    /**
     * Not final, so any class can change it at runtime, and every reader sees the new value.
     */
    public static boolean isDebugApp = true;//测试环境
    /**
     * Final, so it cannot be changed at runtime.
     */
    public static final String SIGN_CODE = "YOUR_SIGN_CODE";
    /*--WebView的*/
    public static String WebViewInterfaceName = "qhUnionObject";//WebView的接口名称
    /**
     * The fragment registers its bridge handler under this name, so page scripts must call the
     * same name to reach callBackFromH5.
     */
    public static String H5CallAppHandlerName = "h5CallApp";//调用App方法的handle标识
    /*--h5方法--*/
    public static String isNeedReload = "isNeedReload";
    /**
     * The fragment sets this extra to false when it opens WebViewActivity from a "showUrl"
     * message.
     */
    public static String isHideLeftCloseIv = "isHideLeftCloseIv";//是否隐藏左边关闭按钮
    public static String appGuideKey = "guide_first";//引导页保存
    public static String appAgreementKey = "agreement_first";//协议保存
    public static String firstOpenAppShowAgreementKey = "first_open_app_show_agreement";
    public static String queryNoticeType = "type";//查询公告类型
    public static String noticeIndexType = "noticeType";//查询公告索引
    public static String isHideLeftLayoutViewKey = "isHideLeftView";//是否隐藏左边布局
    public static String tokenSaveKey = "token";//app登录登录参数token
    public static String auidSaveKey = "auid";//app登录登录参数auid
    public static String accountSaveKey = "account";
    public static String fingerprintVerifyKey = "fingerprintVerify";//指纹验证
    public static String toDaySignKey = "_signKey";
    public static String SAVE_QA_USER_INFO = "QZAppUserInfo";//app登录者信息
    public static String FIRST_APP_HOME = "first_app_home";
    public static String FROM_TYPE_SEARCH = "search";
    public static String FROM_TYPE_VIP = "vip";
    public static String FROM_TYPE_MESSAGE = "message";
    public static String FROM_TYPE_SERVICE = "service";
    public static String FROM_TYPE_OTHER = "other";
    public static String FROM_TYPE_SELF = "WebView";//地址跳转的
    public static String FROM_TYPE_SET = "SetActivity";//从设置跳转登录
    public static String FROM_TYPE_GUIDE = "Guide";//从引导页跳转登录

    public static String appCoopenSaveKey = "appCoopenUrl";//点击通知领地保存地址
    public static String appCoopenJumpUrlKey = "appCoopenJumpUrl";//点击通知
    public static String appCoopenJumpTitleKey = "appCoopenTitleUrl";//跳转地址的title
    public static String appLocalCoopenFileSaveKey = "appLocalCoopenFile";//通知头像保存
    public static String appJPushOpenKey = "appJPush";//有推送记录保存

    public static String bundleTitle = "title";
    public static String bundleUrlKey = "jumpUrl";
    public static String isHideTitle = "hideTitle";
    public static String isCloseAll = "closeAll";
    public static String isOnlyCloseActivity = "isOnlyClose";
    public static String fromType = "fromType";
    public static String bundleSendKey = "key";
    public static String bundleSendValue = "value";

    /**
     * The request and result codes declared in this class are all different from one another, so a
     * result handler can tell which flow returned; new codes should not reuse an existing value.
     */
    public static final int SCAN_CODE = 4116;//扫描
    /**
     * The fragment passes this code to startActivityForResult for pages opened by "showUrl".
     */
    public static final int RequestCode = 4104;//后台请求
    /**
     * One of only two negative codes here; the other is JUMP_APP_SET_TYPE.
     */
    public static final int DOWNLOAD_SHARE_FILE_CODE = -1;
    public static final int AgreementCode = 4102;//协议
    public static final int ResultReloadCode = 4103;
    public static final int CloseAllActivityCode = 4100;//退出登录
    public static final int RefreshUserToken = 4101;//刷新用户token
    public static final int SHARE_CODE_DIALOG = 4105;//分享
    public static final int START_SETTING = 4099;//去权限
    public static final int PICK_PHOTO = 4113;//选择图片
    public static final int TAKE_CARD_PIC = 4114;//拍照上传
    public static final int CHOOSE_FILE_CODE = 4115;//选择上传的文件
    public static final int DOWN_LOAD_FILE = 4117;//下载文件
    public static final int CHECK_GPS = 4120;//定位打开
    public static final int CHOOSE_POI_CODE = 4121;//选择地点
    public static final int ON_LONG_URL_CODE = 4118;//长按地址
    public static final int SHOW_ACTION_DIALOG = 4119;//展示列表
    public static final int HAVE_LIST_DIALOG = 4112;//投诉类型
    public static final int HAVE_SEX_DIALOG = 4132;
    public static final int SHOW_APP_MAP = 4128;//展示Map
    /**
     * The array is not final, so both the array reference and its elements can be replaced at
     * runtime.
     */
    public static String[] SHOW_APP_MAP_LIST = {"高德地图", "腾讯地图", "百度地图"};
    public static final int NOTICE_BACK_CODE = 4131;//公告跳转到首页
    public static final int UPDATE_BACK_CODE = 4133;//自动检查更新
    public static final int AGREE_HINT_CODE = 4134;//确认协议
    public static final int SELECT_MATRIX_CODE = 4135;//选择板块目录
    public static final int JUMP_APP_SET_TYPE = -4096;//跳转app设置
    /**
     * String keys used to tell fragments and the home screen which refresh, reload or close action
     * is requested.
     */
    public static String FragmentRefreshKey = "refresh";//刷新某一个Fragment
    public static String FragmentReLoadKey = "reload";//重新加载
    public static String FragmentGetQueryLocationKey = "area";//从fragmen回去地区
    public static String FragmentCloseType = "finish";//关闭类型
    public static String HomeCatalogKey = "catalog";//刷新首页目录
    public static String jumpChooseIndexType = "jumpChooseIndex";//首页跳转对应目录类型
    public static String MatrixType = "chooseIndex";//矩阵板块
    public static String HomeRefreshAction = "action";//刷新首页
    public static String RefreshUserInfoAction = "info";//刷新用户信息
    public static String HomeLoadMoreAction = "more";//首页加载更多
    public static String MatrixCallMainActivityType = "MatrixCallMainActivityType";//板块回去首页
    /**
     * Mutable station state, together with headerStationId and headerStationName below. Nothing in
     * this class keeps the three values consistent, so code that changes one must update the
     * others.
     */
    public static boolean isChooseStation = false;
    public static String tokenFailure = "reLogin";//tokenFail跳转登录界面
    /**
     * Default values until they are reassigned.
     */
    public static String headerStationId = "0";
    public static String headerStationName = "示例站点";
    /**
     * This count and the 1000 ms value below describe the verification-code countdown; the unit of
     * each is set by the code that reads them.
     */
    public static int AppPhoneCodeCutDownTime = 181;//获取验证码倒计时
    public static long AppPhoneCodeCutTime = 1000;//获取验证码倒计时
    public static int CallPhoneType = 0;//拨号
    public static int WallShowDataType = 1;//发布动态
    /**
     * Login flow codes, which keep clear of the other request codes in this class.
     */
    public static final int APP_TO_LOGIN = 4096;//去登录
    public static final int ACTION_MANAGE_UNKNOWN_APP_SOURCES = 4097;//开启安装权限
    public static final int APP_UPDATE = 4098;//开启APP安装授权
    public static boolean isShowNewHome = true;//默认展开
    public static final int APP_TO_VIP_AUTHEN = 2455;//去验证
    public static final int APP_TO_LOGOUT = 2457;//退出登录
    public static final int APP_PERMISSION_HINT_CODE = 2454;//申请权限提醒
    public static final int CLOSE_FINGER_PRINT = 2456;//指纹关闭
    /**
     * Request code for permissions asked for by H5 pages, separate from the native permission
     * codes above.
     */
    public static final int H5_NEED_PERMISSION_CODE = 8192;//H5需要权限
    public static final int CHOOSE_AREA_CODE = 4130;//地区code
    public static String SERVICE_ALL_ACTIVITY_ITEM_CLICK = "vp_item_activity_click";//item
    public static String SERVICE_MAP_ITEM_CLICK = "itemClick";//item点击
    public static String SERVICE_MAP_ITEM_ADDRESS = "address";//item地址
    public static String SERVICE_MAP_ITEM_PHONE = "callPhone";//拨打电话
    /**
     * The storage key for the last time the map data was fetched.
     */
    public static String serviceMapUpDateTime = "serviceMapUpDateTime";//获取地图数据time


}
