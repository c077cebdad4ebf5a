/*
 * Describes one bottom bar tab in two looks, normal and selected. Each look has an icon, given as
 * a local resource id or a remote image url, and a color string. The rest are a label, a status, a
 * link and a statistics type; the class has no logic.
 */
package com.dalrevex.qhapp.bean;

/**
 * A tab of the main bottom bar. url and defaultImageUrl, when set, replace selectRes and defaultRes.
 */
public class ShowBottomBarInfo {

    private String name;
    /**
     * Resource ids are ints and read 0 when unset; 0 is never a valid resource id, so it works as
     * the absent value.
     */
    private int defaultRes;
    private int selectRes;
    private String status;
    /**
     * Colors are kept as text, and Color.parseColor throws on a null or malformed string, so check
     * before parsing.
     */
    private String defaultColor;
    private String selectColor;
    /**
     * The page link is separate from url, which holds an image address.
     */
    private String linkUrl;
    private String barStatisticsType;
    private String url;
    private String defaultImageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDefaultRes() {
        return defaultRes;
    }

    public void setDefaultRes(int defaultRes) {
        this.defaultRes = defaultRes;
    }

    public int getSelectRes() {
        return selectRes;
    }

    public void setSelectRes(int selectRes) {
        this.selectRes = selectRes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(String defaultColor) {
        this.defaultColor = defaultColor;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getBarStatisticsType() {
        return barStatisticsType;
    }

    public void setBarStatisticsType(String barStatisticsType) {
        this.barStatisticsType = barStatisticsType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }
}
