/*
 * Holds the link, title, text and cover for one share. The fields and accessors use snake_case
 * names, so a mapper that works by property name sees keys such as share_link, and renaming them
 * would change those keys.
 */
package com.dalrevex.qhapp.bean;

/**
 * Share data handed over by the H5 page.
 */
public class ShareInfo {

    private String share_link;
    private String share_title;
    private String share_content;
    private String share_cover;

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_cover() {
        return share_cover;
    }

    public void setShare_cover(String share_cover) {
        this.share_cover = share_cover;
    }
}
