package com.dalrevex.qhapp.bean;

/**
 * Login reply. status "1": a third-party login needs a phone; "2": the device must be checked by SMS code.
 */
public class AppLoginDataInfo {

    /**
     * A string, so compare as "1".equals(status); null and any other value match neither case.
     */
    private String status;
    private String token;
    private AppUserInfo userInfo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AppUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(AppUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
