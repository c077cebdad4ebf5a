/*
 * Holds the result of a login or authorization step: a url, an identity string, a token, two
 * Boolean binding flags, and three values typed as Object (openId, userId, bindingName). It is
 * Serializable and offers plain getters and setters plus a toString that prints all eight fields.
 */
package com.dalrevex.qhapp.bean;

import java.io.Serializable;

//Obtain authorization 身份标识
//        url
//        身份标示
//        token
//        openId
//        bindMobileFlag
//        是否绑定手机
//        bindIdentifyFlag
//        是否绑定身份证号
//        userId
//        手机号
//        bindingName
//        绑定的名称

public class ShowLoginInfo implements Serializable {
    private String url;
    private String identify;
    /**
     * Typed as Object, so callers must cast or call toString to use the value; nothing here fixes
     * which type is stored.
     */
    private Object openId;
    /**
     * Boxed Boolean, so each flag has three states: true, false, or null when never set; unboxing
     * a null into a boolean throws NullPointerException.
     */
    private Boolean bindMobileFlag;
    private Boolean bindIdentifyFlag;
    private Object userId;
    private Object bindingName;
    private String token;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public Object getOpenId() {
        return openId;
    }

    public void setOpenId(Object openId) {
        this.openId = openId;
    }

    public Boolean getBindMobileFlag() {
        return bindMobileFlag;
    }

    public void setBindMobileFlag(Boolean bindMobileFlag) {
        this.bindMobileFlag = bindMobileFlag;
    }

    public Boolean getBindIdentifyFlag() {
        return bindIdentifyFlag;
    }

    public void setBindIdentifyFlag(Boolean bindIdentifyFlag) {
        this.bindIdentifyFlag = bindIdentifyFlag;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public Object getBindingName() {
        return bindingName;
    }

    public void setBindingName(Object bindingName) {
        this.bindingName = bindingName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // String fields appear inside single quotes and the others bare, and nulls print as the
        // word null; for example, an unset url shows as url='null' and an unset openId as
        // openId=null.
        return "ShowLoginInfo{" +
                "url='" + url + '\'' +
                ", identify='" + identify + '\'' +
                ", openId=" + openId +
                ", bindMobileFlag=" + bindMobileFlag +
                ", bindIdentifyFlag=" + bindIdentifyFlag +
                ", userId=" + userId +
                ", bindingName=" + bindingName +
                ", token='" + token + '\'' +
                '}';
    }
}
