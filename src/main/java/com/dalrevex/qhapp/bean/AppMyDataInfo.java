/*
 * Groups three lists of BottomItemsBean entries, named bottom, top and member items; each getter
 * returns the stored list reference itself, so a caller that changes the list changes this
 * object's contents, and all three are null until set.
 */
package com.dalrevex.qhapp.bean;

import java.util.List;

public class AppMyDataInfo {

    private List<BottomItemsBean> bottomItems;
    private List<BottomItemsBean> topItems;
    private List<BottomItemsBean> memberItems;

    public List<BottomItemsBean> getBottomItems() {
        return bottomItems;
    }

    public void setBottomItems(List<BottomItemsBean> bottomItems) {
        this.bottomItems = bottomItems;
    }

    public List<BottomItemsBean> getTopItems() {
        return topItems;
    }

    public void setTopItems(List<BottomItemsBean> topItems) {
        this.topItems = topItems;
    }

    public List<BottomItemsBean> getMemberItems() {
        return memberItems;
    }

    public void setMemberItems(List<BottomItemsBean> memberItems) {
        this.memberItems = memberItems;
    }

    /**
     * Declares no members of its own; every field and method comes from AppHomeBaseData.
     */
    public static class BottomItemsBean extends AppHomeBaseData{
    }
}
