/*
 * Carries one incremental update of site items: an updateTime string plus two lists of
 * SiteInfo.SiteItemInfo, one of items to add and one of items to remove. All three fields are
 * plain getter and setter pairs that store and return references as given, and either list is null
 * if never set.
 */
package com.dalrevex.qhapp.bean;

import java.util.List;

public class ServiceMapV2Data {

    /**
     * Kept as a string; this class neither parses nor compares it.
     */
    private String updateTime;
    private List<SiteInfo.SiteItemInfo> addList;
    private List<SiteInfo.SiteItemInfo> removeList;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<SiteInfo.SiteItemInfo> getAddList() {
        return addList;
    }

    public void setAddList(List<SiteInfo.SiteItemInfo> addList) {
        this.addList = addList;
    }

    public List<SiteInfo.SiteItemInfo> getRemoveList() {
        return removeList;
    }

    public void setRemoveList(List<SiteInfo.SiteItemInfo> removeList) {
        this.removeList = removeList;
    }

}
