/*
 * Wraps a list of activity entries, each with a name, a start time and an sn, all kept as strings.
 */
package com.dalrevex.qhapp.bean;

import java.util.List;

public class ServiceMyActivityData {

    /**
     * Stays null when not set, so check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String activityName;
        private String startTime;
        private String sn;

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }
    }
}
