/*
 * A plain holder for one advert: an id, a title, a cover image and the url to jump to, each a
 * string that is null until set, with no logic.
 */
package com.dalrevex.qhapp.bean;

public class AppAdvert {

    private String id;
    private String title;
    private String cover;
    /**
     * Named jumpUrl here, while the home banner bean names the same kind of field jump_url.
     */
    private String jumpUrl;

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

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
