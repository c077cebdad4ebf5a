/*
 * Wraps a list of activity records. Each record has a title, a cover url, a start time, an address
 * and a distance, all kept as strings with no logic.
 */
package com.dalrevex.qhapp.bean;

import java.util.List;

public class ServiceAllActivityData {

    /**
     * Null, not empty, when no records are set.
     */
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * distant is in metres.
     */
    public static class RecordsBean {

        private String title;
        private String coverUrl;
        /**
         * A raw string; nothing here parses it, so its format is whatever was stored.
         */
        private String activeStartTime;
        private String address;
        /**
         * Metres as text, e.g. "1500" is 1.5 km; any conversion must parse it first, which fails
         * on null or non-numeric text.
         */
        private String distant;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getActiveStartTime() {
            return activeStartTime;
        }

        public void setActiveStartTime(String activeStartTime) {
            this.activeStartTime = activeStartTime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDistant() {
            return distant;
        }

        public void setDistant(String distant) {
            this.distant = distant;
        }
    }
}
