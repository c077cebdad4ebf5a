/*
 * Holds a list of waterfall cards, each with an id, title, cover, jump url, tip logos and a
 * business code. The logos come as one comma string in tipLogos, and tipLogoList holds a separate
 * list. The two are independent, and nothing here fills one from the other.
 */
package com.dalrevex.qhapp.bean;

import java.util.List;

public class WaterFallFlowInfo {

    private List<WallDataInfo> list;

    public List<WallDataInfo> getList() {
        return list;
    }

    public void setList(List<WallDataInfo> list) {
        this.list = list;
    }

    /**
     * tipLogos is a comma list; businessCode is set from the catalog tab.
     */
    public static class WallDataInfo {

        private String id;
        private String title;
        private String cover;
        /**
         * A raw comma list: "a.png,b.png" splits into two entries. An empty string split on commas
         * gives one empty entry, not none.
         */
        private String tipLogos;
        /**
         * Null until a caller sets it; it is not derived from tipLogos automatically.
         */
        private List<String> tipLogoList;
        private String jumpUrl;
        /**
         * Null until a caller copies the tab's code in, so cards read before that carry no code.
         */
        private String businessCode;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTipLogos() {
            return tipLogos;
        }

        public void setTipLogos(String tipLogos) {
            this.tipLogos = tipLogos;
        }

        public List<String> getTipLogoList() {
            return tipLogoList;
        }

        public void setTipLogoList(List<String> tipLogoList) {
            this.tipLogoList = tipLogoList;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getBusinessCode() {
            return businessCode;
        }

        public void setBusinessCode(String businessCode) {
            this.businessCode = businessCode;
        }
    }
}
