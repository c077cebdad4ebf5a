/*
 * A shop service: the name to show and the url to open, as plain string fields with accessors.
 */
package com.dalrevex.qhapp.bean;

public class QueryShopInfo {

    private String serviceName;
    private String url;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
