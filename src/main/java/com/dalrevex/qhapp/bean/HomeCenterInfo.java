/*
 * Holds one business area's host service address, id, name, icon, description and matter count,
 * with a getter and setter for each field and no other logic.
 */
package com.dalrevex.qhapp.bean;

public class HomeCenterInfo {

    private String hostServiceAddr;
    private String id;
    private String businessAreaName;
    private String icon;
    private String description;
    /**
     * A primitive int, so an unset count reads as 0 and can never be null; a caller cannot tell a
     * missing count from a real zero.
     */
    private int matterCount;

    public String getHostServiceAddr() {
        return hostServiceAddr;
    }

    public void setHostServiceAddr(String hostServiceAddr) {
        this.hostServiceAddr = hostServiceAddr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setBusinessAreaName(String businessAreaName) {
        this.businessAreaName = businessAreaName;
    }

    public String getBusinessAreaName() {
        return businessAreaName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setMatterCount(int matterCount) {
        this.matterCount = matterCount;
    }

    public int getMatterCount() {
        return matterCount;
    }
}
