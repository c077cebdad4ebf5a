/*
 * A service area as a name and a code, both plain strings with accessors; nothing checks them, so
 * either may be null.
 */
package com.dalrevex.qhapp.bean;

public class QueryAddressInfo {

    private String serviceAreaName;
    private String serviceAreaCode;

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    public void setServiceAreaName(String serviceAreaName) {
        this.serviceAreaName = serviceAreaName;
    }

    public String getServiceAreaCode() {
        return serviceAreaCode;
    }

    public void setServiceAreaCode(String serviceAreaCode) {
        this.serviceAreaCode = serviceAreaCode;
    }
}
