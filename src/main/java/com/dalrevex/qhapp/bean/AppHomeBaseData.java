/*
 * Holds the fields that every home or personal page entry shares: name, url, logo, business code,
 * two flag strings, a type, a right-side number and a local logo resource. It is Serializable, so
 * a whole entry can be put in a Bundle. The section types in AppHomeDataInfo extend it, and most
 * add nothing.
 */
package com.dalrevex.qhapp.bean;

import java.io.Serializable;

/**
 * Common fields of a home or "my" page entry. type -4096 marks a local entry shown with logoRes.
 */
public class AppHomeBaseData implements Serializable {

    private String id;
    private String name;
    private String url;
    private String logo;
    private String businessCode;
    private String loginFlag;
    private String itemFlag;
    /**
     * Boxed but starts at 0, so it is null only when set to null; check for null before unboxing.
     */
    private Integer type = 0;
    /**
     * Kept as text, so a count must be parsed before any arithmetic.
     */
    private String rightNum;
    /**
     * A local resource id, 0 until set; the -4096 entries show this instead of the logo url.
     */
    private int logoRes;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }

    public String getItemFlag() {
        return itemFlag;
    }

    public void setItemFlag(String itemFlag) {
        this.itemFlag = itemFlag;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getRightNum() {
        return rightNum;
    }

    public void setRightNum(String rightNum) {
        this.rightNum = rightNum;
    }

    public int getLogoRes() {
        return logoRes;
    }

    public void setLogoRes(int logoRes) {
        this.logoRes = logoRes;
    }
}
