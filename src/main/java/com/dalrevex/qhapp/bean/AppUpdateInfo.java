/*
 * Wraps the update data in a single app entry. That entry holds a version code, a url, a detail
 * text and a prompt code, so app is null when no entry is set.
 */
package com.dalrevex.qhapp.bean;

public class AppUpdateInfo {

    private AppBean app;

    public AppBean getApp() {
        return app;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    /**
     * forceUpdate "0": no prompt, "2": forced, otherwise optional.
     */
    public static class AppBean {

        /**
         * Primitive long, 0 when the value is absent, so an unset entry never compares as newer
         * than an installed build with a positive code.
         */
        private long versionCode;
        private String url;
        private String detail;
        /**
         * A string code compared by value; by the rule above, null or any unknown code counts as
         * optional.
         */
        private String forceUpdate;

        public long getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(long versionCode) {
            this.versionCode = versionCode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(String forceUpdate) {
            this.forceUpdate = forceUpdate;
        }
    }
}
