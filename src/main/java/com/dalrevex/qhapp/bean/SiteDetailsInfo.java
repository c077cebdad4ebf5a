/*
 * Holds a site's details as a list of facilities, each a name and an icon path, plus an array of
 * picture paths. Nothing fills them here, so both stay null until set.
 */
package com.dalrevex.qhapp.bean;

import java.util.List;

/**
 * Site details (querySiteDetail). Picture and icon urls are relative to the host.
 */
public class SiteDetailsInfo {

    private List<ServiceFacilityListBean> serviceFacilityList;
    /**
     * An array rather than a list; null and empty must both be handled before indexing.
     */
    private String[] sitePictureUrls;

    public List<ServiceFacilityListBean> getServiceFacilityList() {
        return serviceFacilityList;
    }

    public void setServiceFacilityList(List<ServiceFacilityListBean> serviceFacilityList) {
        this.serviceFacilityList = serviceFacilityList;
    }

    public String[] getSitePictureUrls() {
        return sitePictureUrls;
    }

    public void setSitePictureUrls(String[] sitePictureUrls) {
        this.sitePictureUrls = sitePictureUrls;
    }

    public static class ServiceFacilityListBean {

        private String name;
        /**
         * A relative path, so the host goes in front before loading; mind that the join neither
         * doubles nor drops a slash.
         */
        private String iconUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }
}
