/*
 * Describes one application entry: its id, name, logo, contact, images, category and tag strings,
 * states, creator data and keys, and an AppSubinfo holding an access URL and a weixinOnly value.
 * It also keeps screen-side fields for position, redirect URL, area code, edit mode, a drawable
 * resource id and an index. Accessors store and return values unchanged. clone makes a shallow
 * field-by-field copy, and toString prints every field, including the nested AppSubinfo, on one
 * line.
 */
package com.dalrevex.qhapp.bean;

import com.dalrevex.qhapp.R;

/**
 * Implementing Cloneable is what lets Object.clone inside clone() copy the object; without it,
 * super.clone() would throw CloneNotSupportedException.
 */
public class HomeFourActionInfo implements Cloneable {

    private String id;
    private String appName;
    private String appLogo;
    private String appContacter;
    private String appMobile;
    private String appImgs;
    private String appCategoryFunc;
    private String appCategoryBusi;
    private String appTags;
    private String appServiceType;
    private String appServiceCategory;
    private AppSubinfo appSubinfo;
    private String appApproveState;
    private String appOnlineState;
    private String createdBy;
    private String createdTime;
    private String agentId;
    private String appKey;
    private String appSecret;
    private String organizationId;

    /**
     * A non-static inner class, so each AppSubinfo is tied to an enclosing HomeFourActionInfo and
     * has to be created through one; weixinOnly is kept as a String, not a boolean, and nothing
     * here parses it.
     */
    public class AppSubinfo {
        private String accessUrl;
        private String weixinOnly;

        public void setAccessUrl(String accessUrl) {
            this.accessUrl = accessUrl;
        }

        public String getAccessUrl() {
            return accessUrl;
        }

        public void setWeixinOnly(String weixinOnly) {
            this.weixinOnly = weixinOnly;
        }

        public String getWeixinOnly() {
            return weixinOnly;
        }
    }

    /**
     * Primitive int, so an entry that was never given a position reports 0.
     */
    private int appPosition;
    private String redirectUrl;
    private String areaCode;

    /**
     * isShowEdit starts false and showRyIndex starts at 0; both are per-object screen state that
     * clone copies along with the data fields.
     */
    private boolean isShowEdit = false;
    /**
     * Holds an Android resource id from the generated R class, not a size or an index, and
     * defaults to the add_icon mipmap id until setShowRightRes stores another id.
     */
    private int showRightRes = R.mipmap.add_icon;
    private int showRyIndex = 0;

    public int getShowRyIndex() {
        return showRyIndex;
    }

    public void setShowRyIndex(int showRyIndex) {
        this.showRyIndex = showRyIndex;
    }

    public boolean getIsShowEdit() {
        return isShowEdit;
    }

    public void setIsShowEdit(boolean showEdit) {
        isShowEdit = showEdit;
    }

    public int getShowRightRes() {
        return showRightRes;
    }

    public void setShowRightRes(int showRightRes) {
        this.showRightRes = showRightRes;
    }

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

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaCode() {
        return areaCode;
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
     * Object.clone copies each field value. Strings and primitives then behave independently, but
     * appSubinfo is the same object in both copies, so changing its accessUrl through one copy
     * changes it for the other. The method still declares CloneNotSupportedException, so callers
     * must catch or declare it. The cast always succeeds because Object.clone returns an object of
     * the runtime class.
     */
    @Override
    public HomeFourActionInfo clone() throws CloneNotSupportedException {
        return (HomeFourActionInfo) super.clone();
    }

    /**
     * Builds the text by string concatenation in declaration order, and a null field prints as
     * null inside its quotes. appSubinfo appears through the default Object.toString, as its class
     * name and hash code, because AppSubinfo does not override toString.
     */
    @Override
    public String toString() {
        return "HomeFourActionInfo{" +
                "id='" + id + '\'' +
                ", appName='" + appName + '\'' +
                ", appLogo='" + appLogo + '\'' +
                ", appContacter='" + appContacter + '\'' +
                ", appMobile='" + appMobile + '\'' +
                ", appImgs='" + appImgs + '\'' +
                ", appCategoryFunc='" + appCategoryFunc + '\'' +
                ", appCategoryBusi='" + appCategoryBusi + '\'' +
                ", appTags='" + appTags + '\'' +
                ", appServiceType='" + appServiceType + '\'' +
                ", appServiceCategory='" + appServiceCategory + '\'' +
                ", appSubinfo=" + appSubinfo +
                ", appPosition=" + appPosition +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", appApproveState='" + appApproveState + '\'' +
                ", appOnlineState='" + appOnlineState + '\'' +
                ", createdBy='" + createdBy + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", agentId='" + agentId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", organizationId='" + organizationId + '\'' +

                ", isShowEdit=" + isShowEdit +
                ", showRightRes=" + showRightRes +
                ", showRyIndex=" + showRyIndex +
                '}';
    }
}
