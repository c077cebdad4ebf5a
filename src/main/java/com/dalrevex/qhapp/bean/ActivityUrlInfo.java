/*
 * Holds two URL strings, configurationUrl and previewUrl, with plain getters and setters; both
 * stay null until set, and nothing here checks their format.
 */
package com.dalrevex.qhapp.bean;

public class ActivityUrlInfo {

    private String configurationUrl;
    private String previewUrl;

    public String getConfigurationUrl() {
        return configurationUrl;
    }

    public void setConfigurationUrl(String configurationUrl) {
        this.configurationUrl = configurationUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
