/*
 * Holds app-wide session state on the Application object and backs most of it with PreferenceUtil
 * so it outlives a restart: the logged-in user, the located service area, push ids and the device
 * name. The user and the area are kept both in a field and as JSON under preference keys, and
 * their getters rebuild the field from that JSON. The WeChat auth code, the style flag and the
 * hidden-parameter map live only in memory. The dictionary list is filled lazily from the HTTP
 * cache.
 */
package com.dalrevex.qhapp.application;

import android.app.Application;
import android.content.Context;

import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppUserInfo;
import com.dalrevex.qhapp.bean.DictByTypeInfo;
import com.dalrevex.qhapp.bean.QueryAddressInfo;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.HttpCacheUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationHelper extends Application {
    /**
     * Assigned in UnionApplication.onCreate; null before that.
     */
    public static Context appContext;

    private AppUserInfo appUserInfo;
    /**
     * 定位的地址信息
     */
    private QueryAddressInfo queryAddressInfo;
    private boolean isSetAppStyle = false;
    private String registerId = "", wxAuthCode = "";
    /**
     * 隐藏参数
     */
    private Map<String, String> hideAppInfoMap = new HashMap<>();
    /**
     * 类型集合
     */
    private List<DictByTypeInfo> schemaInfoList;

    protected void initUserInfo() {
        // An empty string means no saved user, and the field is then left as it was, which is null
        // on a fresh start.
        String userInfo = PreferenceUtil.getInstance().getString(AppConfig.SAVE_QA_USER_INFO, "");
        LogUtil.showLog("setQzAppUserInfo userInfo", userInfo);
        if (!StringUtils.isStringToNUll(userInfo)) {
            appUserInfo = FastJsonUtils.jsonToBean(userInfo, AppUserInfo.class);
        }
    }

    public AppUserInfo getAppUserInfo() {
        // Loads lazily from preferences, but still returns null when nothing is saved, so callers
        // must check.
        if (appUserInfo == null) {
            initUserInfo();
        }
        return appUserInfo;
    }

    /**
     * Accepts either raw JSON, saved as-is and then parsed, or a bean, saved through backH5Info;
     * any other type, null included, changes nothing.
     */
    public void setQzAppUserInfo(Object userInfo) {
        if (userInfo instanceof String) {
            PreferenceUtil.getInstance().saveString(AppConfig.SAVE_QA_USER_INFO, "" + userInfo);
            appUserInfo = FastJsonUtils.jsonToBean("" + userInfo, AppUserInfo.class);
        } else if (userInfo instanceof AppUserInfo) {
            appUserInfo = (AppUserInfo) userInfo;
            PreferenceUtil.getInstance().saveString(AppConfig.SAVE_QA_USER_INFO, appUserInfo.backH5Info());
        }
    }

    /**
     * 清除用户信息
     */
    public void reSetQzAppUserInfo() {
        // Drops the in-memory user, the saved user JSON and the token, so getAppUserInfo then
        // returns null.
        appUserInfo = null;
        PreferenceUtil.getInstance().remove(AppConfig.SAVE_QA_USER_INFO);
        PreferenceUtil.getInstance().remove(AppConfig.tokenSaveKey);
    }

    /**
     * An empty argument means reload from preferences, and a non-empty one is stored first; when
     * neither yields JSON, a default area is built from fixed name and code values.
     */
    public void initAppQueryAddressInfo(String json) {
        if (StringUtils.isStringToNUll(json)) {
            json = PreferenceUtil.getInstance().getString(AppConfig.FragmentGetQueryLocationKey, "");
        } else {
            PreferenceUtil.getInstance().saveString(AppConfig.FragmentGetQueryLocationKey, json);
        }
        LogUtil.showLog("initAllRy data:", json);
        if (!StringUtils.isStringToNUll(json)) {
            queryAddressInfo = FastJsonUtils.jsonToBean(json, QueryAddressInfo.class);
        } else {
            queryAddressInfo = new QueryAddressInfo();
            queryAddressInfo.setServiceAreaName("兰州市");
            queryAddressInfo.setServiceAreaCode("620100000");
        }
    }

    public void setQueryAddressInfo(QueryAddressInfo queryAddressInfo) {
        this.queryAddressInfo = queryAddressInfo;
        PreferenceUtil.getInstance().saveString(AppConfig.FragmentGetQueryLocationKey, FastJsonUtils.beanToJSON(queryAddressInfo));
    }

    public QueryAddressInfo getAppQueryAddressInfo() {
        // Rebuilt from the saved JSON on every call, so only changes that went through preferences
        // are seen.
        initAppQueryAddressInfo("");
        return queryAddressInfo;
    }

    public boolean getIsSetAppStyle() {
        return isSetAppStyle;
    }

    public void setSetAppStyle(boolean setAppStyle) {
        isSetAppStyle = setAppStyle;
    }

    public String getRegisterId() {
        // The field is only the fallback when preferences hold no saved id.
        return PreferenceUtil.getInstance().getString("registerId", registerId);
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
        LogUtil.showLog("setRegisterId", registerId);
        PreferenceUtil.getInstance().saveString("registerId", registerId);
    }

    public String getManufacturerId() {
        return PreferenceUtil.getInstance().getString("manufacturerId", "");
    }

    public void setManufacturerId(String manufacturerId) {
        PreferenceUtil.getInstance().saveString("manufacturerId", manufacturerId);
    }

    public String getDeviceName() {
        // Lower-cased on read; an unsaved name gives an empty string.
        return PreferenceUtil.getInstance().getString("push_deviceName", "").toLowerCase();
    }

    public void setDeviceName(String deviceName) {
        PreferenceUtil.getInstance().saveString("push_deviceName", deviceName);
    }

    public String getWxAuthCode() {
        return wxAuthCode;
    }

    public void setWxAuthCode(String wxAuthCode) {
        this.wxAuthCode = wxAuthCode;
    }

    public List<DictByTypeInfo> getSchemaInfoList(Context context) {
        // Refills from the cached getDictByType reply when the list is null or empty; the cache
        // key is the request path with every slash removed, e.g. "a/b" becomes "ab". On any
        // exception the trace is printed and the list stays as it was, possibly null.
        if (!ListUtils.listIsHasData(schemaInfoList)) {
            try {
                schemaInfoList = FastJsonUtils.backList
                        (HttpCacheUtil.getHttpCacheUtil()
                                .readCacheData(context, AllRequestApplication.getDictByType.replaceAll("/", "")), DictByTypeInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return schemaInfoList;
    }

    public void setSchemaInfoList(List<DictByTypeInfo> schemaInfoList) {
        this.schemaInfoList = schemaInfoList;
    }

    public Map<String, String> getHideAppInfoMap() {
        return hideAppInfoMap;
    }

    public void setHideAppInfoMap(Map<String, String> hideAppInfoMap) {
        this.hideAppInfoMap = hideAppInfoMap;
    }
}
