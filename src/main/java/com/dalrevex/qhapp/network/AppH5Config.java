/*
 * Addresses of web pages shown in the app, each prefixed with NetworkConfig.backShowAppUrl() once,
 * when the class is first initialised. Entries containing {0} are templates whose placeholder must
 * be replaced with the user's token before use.
 */
package com.dalrevex.qhapp.network;

public class AppH5Config {
    public static String App_ZC_XX = NetworkConfig.backShowAppUrl() + "/pages/userInfo/agreement";
    public static String App_YS_XX = NetworkConfig.backShowAppUrl() + "/pages/userInfo/privacyPolicy";
    public static String CANCELLATION_URL = NetworkConfig.backShowAppUrl() + "/pages/myInfo/usercancellation?token={0}";

    public static String CHANGE_MOBILE = NetworkConfig.backShowAppUrl() + "/pages/myInfo/modifyMobile?token={0}";

    public static String OPENING_CARD_URL = NetworkConfig.backShowAppUrl() + "/pages/eAccountManage/index?token={0}";

    public static String RZ_URL = NetworkConfig.backShowAppUrl() + "/pages/initiate/memberCertification?token={0}";

    public static String MEMBER_CARD_EXPLAIN_URL = NetworkConfig.backShowAppUrl() + "/pages/bank/statement";

    public static String SERVICE_MAP_URL = NetworkConfig.backShowAppUrl() + "/subPackages/map/index?token={0}";

    public static String VIP_INFO_URL = NetworkConfig.backShowAppUrl() + "/pages/membershipCard/index?token={0}";

    public static String USER_INFO_URL = NetworkConfig.backShowAppUrl() + "/pages/myInfo/card?token={0}";

    public static String STATION_URL = NetworkConfig.backShowAppUrl() + "/pages/matrix/weMatrixTree?token={0}";

    public static String WELFARE_COUPONS_URL = NetworkConfig.backShowAppUrl() + "/pages/membershipCard/index?tag=2&token={0}";

    public static String SZZZ_URL = NetworkConfig.backShowAppUrl() + "/pages/membershipCard/index?tag=0&token={0}";
    public static String BADGE_URL = NetworkConfig.backShowAppUrl() + "/pages/membershipCard/index?tag=2&token={0}";

    /**
     * id is appended unchanged after the # fragment, so the page reads it from its client-side
     * route; browsers do not send the fragment to the server.
     */
    public static String backAppNoticeDetailUrl(String id) {
        return NetworkConfig.backShowAppUrl() + "/ydd/ghfwptapp/?tenantId=1586189045076369409#/pages/notice/detail?&id=" + id;
    }

    /**
     * Each argument is concatenated unchanged, with deptName sent as startName, distance as
     * distant, locationX as longitude and locationY as latitude. Example: id 7 and typeId 2 give
     * .../subPackages/map/detail?id=7&typeId=2&startName=..., still ending in token={0} to be
     * filled in.
     */
    public static String backAppSiteDetailUrl(String id, String typeId, String deptName, String distance, String locationX, String locationY) {
        return NetworkConfig.backShowAppUrl() + "/subPackages/map/detail?id=" + id + "&typeId=" + typeId + "&startName=" + deptName + "&distant=" + distance + "&longitude=" + locationX + "&latitude=" + locationY + "&token={0}";
    }
}
