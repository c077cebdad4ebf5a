/*
 * Holds one service entry as a plain serializable bean. It has string fields describing the app
 * (name, logo, contacts, categories, states, creator), an int position, and a nested AppSubinfo
 * carrying an access URL. Each field is read and written only through its own getter and setter.
 * Two fields, showImgInfo and localRes, start with defaults instead of null, so an item built
 * without incoming data still has a display flag and a local drawable. Because both the outer
 * class and AppSubinfo implement Serializable, a whole item can be passed or stored as one object.
 */
package com.dalrevex.qhapp.bean;

import com.dalrevex.qhapp.R;

import java.io.Serializable;

public class HomeServiceItemInfo implements Serializable {

    /**
     * Starts as the string "0" rather than null, so a freshly built item always has a value here;
     * nothing in this class checks or restricts what it may be set to.
     */
    private String showImgInfo = "0";
    //    本地影响
    private int localRes = R.mipmap.home_more_action_icon;

    public String getShowImgInfo() {
        return showImgInfo;
    }

    public void setShowImgInfo(String showImgInfo) {
        this.showImgInfo = showImgInfo;
    }

    /**
     * Returns the resource id of the more-action mipmap icon unless setLocalRes replaced it; that
     * default is read from R when the object is constructed.
     */
    public int getLocalRes() {
        return localRes;
    }

    public void setLocalRes(int localRes) {
        this.localRes = localRes;
    }

    //  服务id
    private String id;
    //应用名称
    private String appName;
    //应用logo
    private String appLogo;
    //     应用联系人
    private String appContacter;
    //    联系人电话
    private String appMobile;

    //    应用描述
    private String appDesc;
    //    应用图片
    private String appImgs;
    //    应用功能分类
    private String appCategoryFunc;
    //   服务业务分类
    private String appCategoryBusi;
    //    功能标签
    private String appTags;
    //   服务性质
    private String appServiceType;
    //    服务分类
    private String appServiceCategory;
    //    应用类型
    private AppSubinfo appSubinfo;
    /**
     * A primitive int, so an item whose position was never set reports 0 rather than null.
     */
    private int appPosition;
    //跳转的地址
    private String redirectUrl;
    //  应用的认证状态
    private String appApproveState;
    //     应用状态
    private String appOnlineState;
    //    创建人
    private String createdBy;
    //    创建时间
    private String createdTime;

    /**
     * Like the other string fields, agentId, appKey, appSecret and organizationId stay null until
     * their setters run.
     */
    private String agentId;
    private String appKey;
    private String appSecret;
    private String organizationId;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppLogo() {
        return appLogo;
    }


    public void setAppContacter(String appContacter) {
        this.appContacter = appContacter;
    }

    public String getAppContacter() {
        return appContacter;
    }

    public void setAppMobile(String appMobile) {
        this.appMobile = appMobile;
    }

    public String getAppMobile() {
        return appMobile;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppImgs(String appImgs) {
        this.appImgs = appImgs;
    }

    public String getAppImgs() {
        return appImgs;
    }

    public void setAppCategoryFunc(String appCategoryFunc) {
        this.appCategoryFunc = appCategoryFunc;
    }

    public String getAppCategoryFunc() {
        return appCategoryFunc;
    }

    public void setAppCategoryBusi(String appCategoryBusi) {
        this.appCategoryBusi = appCategoryBusi;
    }

    public String getAppCategoryBusi() {
        return appCategoryBusi;
    }

    public void setAppTags(String appTags) {
        this.appTags = appTags;
    }

    public String getAppTags() {
        return appTags;
    }

    public void setAppServiceType(String appServiceType) {
        this.appServiceType = appServiceType;
    }

    public String getAppServiceType() {
        return appServiceType;
    }

    public void setAppServiceCategory(String appServiceCategory) {
        this.appServiceCategory = appServiceCategory;
    }

    public String getAppServiceCategory() {
        return appServiceCategory;
    }

    /**
     * Stores the reference as given; if it is never set or set to null, getAppSubinfo returns
     * null, so reading the access URL needs a null check first.
     */
    public void setAppSubinfo(AppSubinfo appSubinfo) {
        this.appSubinfo = appSubinfo;
    }

    public AppSubinfo getAppSubinfo() {
        return appSubinfo;
    }

    public void setAppPosition(int appPosition) {
        this.appPosition = appPosition;
    }

    public int getAppPosition() {
        return appPosition;
    }

    /**
     * redirectUrl is separate from AppSubinfo.accessUrl; the two are set independently and this
     * class never copies one into the other.
     */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setAppApproveState(String appApproveState) {
        this.appApproveState = appApproveState;
    }

    public String getAppApproveState() {
        return appApproveState;
    }

    public void setAppOnlineState(String appOnlineState) {
        this.appOnlineState = appOnlineState;
    }

    public String getAppOnlineState() {
        return appOnlineState;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    /**
     * Static and serializable, so an item that holds one can be serialized with it.
     */
    public static class AppSubinfo implements Serializable {
        //   跳转url
        private String accessUrl;

        /**
         * accessUrl is the only state of AppSubinfo and stays null until this setter runs.
         */
        public void setAccessUrl(String accessUrl) {
            this.accessUrl = accessUrl;
        }

        public String getAccessUrl() {
            return accessUrl;
        }

    }


}
