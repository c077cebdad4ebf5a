/*
 * Holds a station's home page data as one list per page section, plus a theme color string and an
 * integer count. Most section element types are empty subclasses of AppHomeBaseData, so every
 * section shares the same entry fields and differs only by its type. ServiceHallIconsBean adds
 * homeFlag and MapActivityIconsBean adds remark. The banner bean stands alone with its own four
 * fields.
 */
package com.dalrevex.qhapp.bean;

import java.util.List;

/**
 * Home page data of a station (queryAppHome).
 */
public class AppHomeDataInfo {

    /**
     * Every list field stays null, not empty, until it is set, so check for null before iterating.
     */
    private List<TopBannerBean> topBanner;
    private List<AiInfo> ai;
    private List<ServiceHallIconsBean> serviceHallIcons;
    private List<HotTopicIconsBean> hotTopicIcons;
    private List<BottomIconsBean> bottomIcons;
    /**
     * Kept as the raw string; nothing here parses it, so an empty or malformed value reaches
     * whoever reads it.
     */
    private String themeColor;
    /**
     * Primitive, so a missing value reads as 0, while the missing list fields read as null.
     */
    private int integralNum;
    private List<MyMessageBean> myMessage;
    private List<HotTopicAllUrlBean> hotTopicAllUrl;
    private List<SearchBean> search;
    private List<MyPointsBean> myPoints;

    public List<TopBannerBean> getTopBanner() {
        return topBanner;
    }

    public void setTopBanner(List<TopBannerBean> topBanner) {
        this.topBanner = topBanner;
    }

    public List<AiInfo> getAi() {
        return ai;
    }

    public void setAi(List<AiInfo> ai) {
        this.ai = ai;
    }

    public List<ServiceHallIconsBean> getServiceHallIcons() {
        return serviceHallIcons;
    }

    public void setServiceHallIcons(List<ServiceHallIconsBean> serviceHallIcons) {
        this.serviceHallIcons = serviceHallIcons;
    }

    public List<HotTopicIconsBean> getHotTopicIcons() {
        return hotTopicIcons;
    }

    public void setHotTopicIcons(List<HotTopicIconsBean> hotTopicIcons) {
        this.hotTopicIcons = hotTopicIcons;
    }

    public List<BottomIconsBean> getBottomIcons() {
        return bottomIcons;
    }

    public void setBottomIcons(List<BottomIconsBean> bottomIcons) {
        this.bottomIcons = bottomIcons;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public int getIntegralNum() {
        return integralNum;
    }

    public void setIntegralNum(int integralNum) {
        this.integralNum = integralNum;
    }

    public List<MyMessageBean> getMyMessage() {
        return myMessage;
    }

    public void setMyMessage(List<MyMessageBean> myMessage) {
        this.myMessage = myMessage;
    }

    public List<HotTopicAllUrlBean> getHotTopicAllUrl() {
        return hotTopicAllUrl;
    }

    public void setHotTopicAllUrl(List<HotTopicAllUrlBean> hotTopicAllUrl) {
        this.hotTopicAllUrl = hotTopicAllUrl;
    }

    public List<SearchBean> getSearch() {
        return search;
    }

    public void setSearch(List<SearchBean> search) {
        this.search = search;
    }

    public List<MyPointsBean> getMyPoints() {
        return myPoints;
    }

    public void setMyPoints(List<MyPointsBean> myPoints) {
        this.myPoints = myPoints;
    }

    /**
     * A banner slide with an id, title, cover and link; it shares no fields with the base class
     * and is not Serializable.
     */
    public static class TopBannerBean {

        private String id;
        private String title;
        private String cover;
        /**
         * The snake_case field and accessor names give the property the name jump_url, and
         * renaming them changes that name.
         */
        private String jump_url;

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

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }

    /**
     * This and the other empty subclasses give each section its own element type and carry only
     * the inherited fields, type and logoRes included.
     */
    public static class AiInfo extends AppHomeBaseData {

    }

    /**
     * homeFlag 1: shown in the hot section of the service hall.
     */
    public static class ServiceHallIconsBean extends AppHomeBaseData {

        /**
         * Starts at 0, so an icon stays out of the hot section until 1 is set; being boxed, it is
         * null only when set to null.
         */
        private Integer homeFlag = 0;

        public Integer getHomeFlag() {
            return homeFlag;
        }

        public void setHomeFlag(Integer homeFlag) {
            this.homeFlag = homeFlag;
        }
    }

    public static class HotTopicIconsBean extends AppHomeBaseData {

    }

    /**
     * Adds a free-text remark to the shared entry fields.
     */
    public static class MapActivityIconsBean extends AppHomeBaseData {

        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * A waterfall catalog tab; passed to HomeTypeFragment in a Bundle.
     */
    public static class BottomIconsBean extends AppHomeBaseData {

    }

    public static class MyMessageBean extends AppHomeBaseData {

    }

    public static class HotTopicAllUrlBean extends AppHomeBaseData {

    }

    public static class SearchBean extends AppHomeBaseData {

    }

    /**
     * Serializable through AppHomeBaseData, as every entry subclass here is; the banner bean and
     * the outer class are not.
     */
    public static class MyPointsBean extends AppHomeBaseData {

    }
}
