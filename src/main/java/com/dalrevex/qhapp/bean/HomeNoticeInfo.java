/*
 * Represents one page of notices: page, page size and size strings, a total count, and a list of
 * NoticeInfo records. Each record carries ids, title, content, time strings, status and type
 * codes, read and check markers, an attachment and a link. Two NoticeInfo methods go beyond plain
 * storage. getCreatedTime routes its value through StringUtils.backDefaultStr with an empty-string
 * argument, and showDate trims the notification time for display using getNotificationTime and
 * StringUtils.isStringToNUll.
 */
package com.dalrevex.qhapp.bean;

import com.dalrevex.lib.toolboxlibrary.StringUtils;

import java.util.List;

public class HomeNoticeInfo {

    /**
     * The paging values are Strings while total is an int, so callers must convert page and
     * pageSize themselves, and an unset total reads as 0.
     */
    private String page;
    private String pageSize;
    private String size;
    private int total;
    /**
     * Null until setRecords is called; the getter hands back that same list object.
     */
    private List<NoticeInfo> records;

    public void setPage(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setRecords(List<NoticeInfo> records) {
        this.records = records;
    }

    public List<NoticeInfo> getRecords() {
        return records;
    }

    /**
     * A non-static inner class, so each NoticeInfo keeps a reference to its enclosing
     * HomeNoticeInfo and must be created through one.
     */
    public class NoticeInfo {

        private String id;
        private String noticeId;
        private String title;
        private String content;
        private String notificationTime;
        private String createdTime;
        private String modifiedTime;
        private String status;
        private String noticeType;
        /**
         * Primitive int, so an unset approvalRequired reads as 0.
         */
        private int approvalRequired;
        private List<String> receiverViewRangeObject;
        private String reduceContent;
        /**
         * checkTime and viewTime are typed Object, so any value set is stored as-is, and callers
         * must check its runtime type before using it as a date or a string.
         */
        private Object checkTime;
        private String checkFlag;
        private Object viewTime;
        private String readStatus;
        private String readFlag;
        private String thirdPartyLinks;

        private String attachmentName;
        private String attachmentAddress;
        private String clickReadRequired;

        public String getAttachmentName() {
            return attachmentName;
        }

        public void setAttachmentName(String attachmentName) {
            this.attachmentName = attachmentName;
        }

        public String getReduceContent() {
            return reduceContent;
        }

        public void setReduceContent(String reduceContent) {
            this.reduceContent = reduceContent;
        }

        public String getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(String readStatus) {
            this.readStatus = readStatus;
        }

        public String getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(String readFlag) {
            this.readFlag = readFlag;
        }

        public String getCheckFlag() {
            return checkFlag;
        }

        public void setCheckFlag(String checkFlag) {
            this.checkFlag = checkFlag;
        }

        public Object getViewTime() {
            return viewTime;
        }

        public void setViewTime(Object viewTime) {
            this.viewTime = viewTime;
        }

        public Object getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(Object checkTime) {
            this.checkTime = checkTime;
        }

        public String getClickReadRequired() {
            return clickReadRequired;
        }

        public void setClickReadRequired(String clickReadRequired) {
            this.clickReadRequired = clickReadRequired;
        }

        public String getAttachmentAddress() {
            return attachmentAddress;
        }

        public void setAttachmentAddress(String attachmentAddress) {
            this.attachmentAddress = attachmentAddress;
        }

        public String getThirdPartyLinks() {
            return thirdPartyLinks;
        }

        public void setThirdPartyLinks(String thirdPartyLinks) {
            this.thirdPartyLinks = thirdPartyLinks;
        }

        public String getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setNotificationTime(String notificationTime) {
            this.notificationTime = notificationTime;
        }

        public String getNotificationTime() {
            return notificationTime;
        }

        public void setReceiverViewRangeObject(List<String> receiverViewRangeObject) {
            this.receiverViewRangeObject = receiverViewRangeObject;
        }

        public List<String> getReceiverViewRangeObject() {
            return receiverViewRangeObject;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setApprovalRequired(int approvalRequired) {
            this.approvalRequired = approvalRequired;
        }

        public int getApprovalRequired() {
            return approvalRequired;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        /**
         * Unlike the other getters, which return their field directly, this one passes createdTime
         * and an empty-string default to StringUtils.backDefaultStr and returns that result.
         */
        public String getCreatedTime() {
            return StringUtils.backDefaultStr(createdTime,"");
        }

        public void setModifiedTime(String modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public String getModifiedTime() {
            return modifiedTime;
        }

        public void setNoticeType(String noticeType) {
            this.noticeType = noticeType;
        }

        public String getNoticeType() {
            return noticeType;
        }

        // Drops the first five characters (the year part) of longer notification times
        public String showDate() {
            // Reads the field through getNotificationTime on each use; if
            // StringUtils.isStringToNUll flags the value, the method returns "" without touching
            // it.
            if (!StringUtils.isStringToNUll(getNotificationTime())) {
                // Only values longer than five characters are cut. A ten-character "YYYY-MM-DD"
                // value yields "MM-DD", taken from index 5 on. A value of five characters or fewer
                // is returned whole, so substring(5) is never called on a string shorter than five
                // characters, where it would throw.
                if (getNotificationTime().length() > 5) {
                    return getNotificationTime().substring(5);
                } else {
                    return getNotificationTime();
                }
            } else return "";
        }
    }
}
