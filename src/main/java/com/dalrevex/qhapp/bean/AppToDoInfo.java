/*
 * A to-do item: the text to show and the url it leads to, as plain string fields with getters and
 * setters.
 */
package com.dalrevex.qhapp.bean;

public class AppToDoInfo {

    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
