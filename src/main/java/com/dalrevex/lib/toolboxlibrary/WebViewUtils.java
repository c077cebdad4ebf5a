/*
 * Prepares URLs and cookies before a WebView loads a page. backShowUrl fills the token placeholder
 * and, for the app's own host, appends the station id. syncLocalCookie writes the token and an
 * app-marker cookie for the same URL. Both read the token from PreferenceUtil under
 * AppConfig.tokenSaveKey, so they see the same stored value.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.network.NetworkConfig;

public class WebViewUtils {

    /**
     * 处理始终带出的参数
     *
     * @param showUrl 展示链接
     */
    public static String backShowUrl(Context mContext, String showUrl) {
        String token = PreferenceUtil.getInstance().getString(AppConfig.tokenSaveKey, "");
        // Input that StringUtils.isStringToNUll flags becomes an empty string, so the later
        // contains and startsWith calls always get a non-null value.
        showUrl = StringUtils.isStringToNUll(showUrl) ? "" : showUrl;

        if (showUrl.contains("token={0}"))
            showUrl = showUrl.replace("token={0}", "token=" + token);

        // Only host URLs get stationId, and the separator depends on the current query: host/page
        // becomes host/page?stationId=5, host/page?a=1 becomes host/page?a=1&stationId=5, and
        // host/page? becomes host/page?stationId=5.
        if (showUrl.startsWith(NetworkConfig.getHost())) {
            if (showUrl.endsWith("?"))
                showUrl += "stationId=" + AppConfig.headerStationId;
            else if (showUrl.contains("?"))
                showUrl += "&stationId=" + AppConfig.headerStationId;
            else
                showUrl += "?stationId=" + AppConfig.headerStationId;
        }
        // 日志中隐藏token
        LogUtil.showLog("backShowUrl showUrl", StringUtils.isStringToNUll(token) ? showUrl : showUrl.replace(token, "***"));
        return showUrl;
    }

    /**
     * 请求同步本地Cookie
     *
     * @param mContext 上下文
     * @param showUrl  请求的链接
     */
    public static void syncLocalCookie(Context mContext, String showUrl) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // The token cookie is limited to host URLs, while fromApp=app is set for every URL
            // passed in.
            if (showUrl != null && showUrl.startsWith(NetworkConfig.getHost())) {
                String token = PreferenceUtil.getInstance().getString(AppConfig.tokenSaveKey, "");
                cookieManager.setCookie(showUrl, "CLOUD_TOKEN=" + token);
            }
            cookieManager.setCookie(showUrl, "fromApp=app");

            // Below API 21, cookies reach storage only through CookieSyncManager, so sync is
            // called only on those versions; any exception in this method is caught and not
            // rethrown.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(mContext).sync();
            }
        } catch (Exception e) {
        }
    }

}
