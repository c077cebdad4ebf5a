/*
 * Carries one area's identifiers, display names, image and background URLs, management and mobile
 * URLs, sort order, QR strings and two state fields, using plain accessors only. Implementing
 * Serializable lets an instance be written with Java serialization, because every field is a
 * String, an Integer or a boolean.
 */
package com.dalrevex.qhapp.bean;

import java.io.Serializable;

public class AreaLocalInfo implements Serializable {

    private String id;
    private String name;
    private String areaCode;
    private String areaName;
    private String areaImgUrl;
    private String areaBackgroundUrl;
    private String imgUrl;
    private String manageUrl;
    private String mobileUrl;
    /**
     * Integer rather than int, so the sort value can be null when it was never set; unboxing it
     * into an int would then throw NullPointerException.
     */
    private Integer sort;
    private String appQr;
    /**
     * Starts at 0 instead of null, so getConnectState returns 0 for an object whose state was
     * never set; a setConnectState call with null still stores null.
     */
    private Integer connectState = 0;
    private String weixinComQr;
    private boolean isShowLeft = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaImgUrl() {
        return areaImgUrl;
    }

    public void setAreaImgUrl(String areaImgUrl) {
        this.areaImgUrl = areaImgUrl;
    }

    public String getAreaBackgroundUrl() {
        return areaBackgroundUrl;
    }

    public void setAreaBackgroundUrl(String areaBackgroundUrl) {
        this.areaBackgroundUrl = areaBackgroundUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getManageUrl() {
        return manageUrl;
    }

    public void setManageUrl(String manageUrl) {
        this.manageUrl = manageUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getConnectState() {
        return connectState;
    }

    public void setConnectState(Integer connectState) {
        this.connectState = connectState;
    }

    public String getAppQr() {
        return appQr;
    }

    public void setAppQr(String appQr) {
        this.appQr = appQr;
    }

    public String getWeixinComQr() {
        return weixinComQr;
    }

    public void setWeixinComQr(String weixinComQr) {
        this.weixinComQr = weixinComQr;
    }

    /**
     * Named getIsShowLeft, paired with setIsShowLeft, rather than the isShowLeft form usual for
     * booleans, so JavaBeans-style name matching sees a property called isShowLeft.
     */
    public boolean getIsShowLeft() {
        return isShowLeft;
    }

    public void setIsShowLeft(boolean showLeft) {
        isShowLeft = showLeft;
    }
}
