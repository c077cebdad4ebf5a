/*
 * Holds a list of service sites. Each site has an id, name, type ids, coordinates, area, phone,
 * address, opening and closing times, images and service text, all as strings, plus two distance
 * fields filled on the phone. Only the site item is Serializable, not the wrapper, so single sites
 * can be passed between screens.
 */
package com.dalrevex.qhapp.bean;

import java.io.Serializable;
import java.util.List;

public class SiteInfo {

    /**
     * Null until set; since this wrapper is not Serializable, pass the items rather than SiteInfo
     * itself.
     */
    private List<SiteItemInfo> list;

    public List<SiteItemInfo> getList() {
        return list;
    }

    public void setList(List<SiteItemInfo> list) {
        this.list = list;
    }

    /**
     * A service site. typeId is a comma list; distance and distance2 are worked out on the phone.
     */
    public static class SiteItemInfo implements Serializable {

        private String id;
        private String name;
        /**
         * A comma list such as "3,7"; test a type by splitting and comparing whole parts, since a
         * substring test would find "3" inside "13".
         */
        private String typeId;
        /**
         * Latitude and longitude are text and must be parsed before building a map point; keep the
         * latitude-then-longitude order.
         */
        private String mapLat;
        private String mapLng;
        private String area;
        private String phone;
        private String showAddress;
        /**
         * Opening and closing times are raw strings; comparing them as text works only when both
         * use one fixed-width format.
         */
        private String openTime;
        private String closeTime;
        /**
         * A single image, separate from imgList; either may be null without the other.
         */
        private String img;
        private String[] imgList;
        private String serviceContent;
        /**
         * 0 until computed, so an unset site reads as distance 0 and comes first in an ascending
         * sort.
         */
        private int distance;
        /**
         * A second distance as a double, set apart from distance; nothing here keeps the two in
         * step.
         */
        private double distance2;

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

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getMapLat() {
            return mapLat;
        }

        public void setMapLat(String mapLat) {
            this.mapLat = mapLat;
        }

        public String getMapLng() {
            return mapLng;
        }

        public void setMapLng(String mapLng) {
            this.mapLng = mapLng;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getShowAddress() {
            return showAddress;
        }

        public void setShowAddress(String showAddress) {
            this.showAddress = showAddress;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String[] getImgList() {
            return imgList;
        }

        public void setImgList(String[] imgList) {
            this.imgList = imgList;
        }

        public String getServiceContent() {
            return serviceContent;
        }

        public void setServiceContent(String serviceContent) {
            this.serviceContent = serviceContent;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public double getDistance2() {
            return distance2;
        }

        public void setDistance2(double distance2) {
            this.distance2 = distance2;
        }
    }
}
