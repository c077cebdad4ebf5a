/*
 * Models a typed group of channels: a type code and its description, plus a list of ChannelInfo
 * entries. Each entry carries area ids, names, URLs, a sort order, a connection state, QR strings
 * and two display flags. The outer object only stores the list, and every ChannelInfo member is a
 * plain accessor with no validation or derived value.
 */
package com.dalrevex.qhapp.bean;

import java.util.List;

public class HomeChannelInfo {

    /**
     * Package-private and initialised to the empty string, so getType and getTypeDesc return ""
     * rather than null until set, though setType(null) can still store null.
     */
    String type = "";
    String typeDesc = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    /**
     * Declared after the type accessors and with no initialiser, so getList returns null until
     * setList is called; code that iterates it needs a null check.
     */
    List<ChannelInfo> list;

    public List<ChannelInfo> getList() {
        return list;
    }

    public void setList(List<ChannelInfo> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so each ChannelInfo holds a reference to the HomeChannelInfo that
     * created it, and code outside the outer class must build one through an outer instance, as
     * outer.new ChannelInfo().
     */
    public class ChannelInfo {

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
         * Primitive ints here, unlike the Integer sort and connectState in AreaLocalInfo, so unset
         * values read as 0 and null cannot be stored.
         */
        private int sort;
        private int connectState;
        private String appQr;
        private String weixinComQr;
        /**
         * Package-private like the outer type field and also defaulting to "", but a separate
         * field; setting one does not change the other.
         */
        String type = "";
        /**
         * Both display flags start false and change only through setIsShowBgGif and setIsShowType.
         */
        private boolean isShowBgGif = false;
        private boolean isShowType = false;

        public boolean getIsShowType() {
            return isShowType;
        }

        public void setIsShowType(boolean showType) {
            isShowType = showType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaImgUrl(String areaImgUrl) {
            this.areaImgUrl = areaImgUrl;
        }

        public String getAreaImgUrl() {
            return areaImgUrl;
        }

        public void setAreaBackgroundUrl(String areaBackgroundUrl) {
            this.areaBackgroundUrl = areaBackgroundUrl;
        }

        public String getAreaBackgroundUrl() {
            return areaBackgroundUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setManageUrl(String manageUrl) {
            this.manageUrl = manageUrl;
        }

        public String getManageUrl() {
            return manageUrl;
        }

        public void setMobileUrl(String mobileUrl) {
            this.mobileUrl = mobileUrl;
        }

        public String getMobileUrl() {
            return mobileUrl;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getSort() {
            return sort;
        }

        public void setConnectState(int connectState) {
            this.connectState = connectState;
        }

        public int getConnectState() {
            return connectState;
        }

        public void setAppQr(String appQr) {
            this.appQr = appQr;
        }

        public String getAppQr() {
            return appQr;
        }

        public void setWeixinComQr(String weixinComQr) {
            this.weixinComQr = weixinComQr;
        }

        public String getWeixinComQr() {
            return weixinComQr;
        }

        public boolean getIsShowBgGif() {
            return isShowBgGif;
        }

        public void setIsShowBgGif(boolean isShowBgGif) {
            this.isShowBgGif = isShowBgGif;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
