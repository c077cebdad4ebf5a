/*
 * Holds the signed-in user's profile strings and, for members, a nested member record. Beside
 * plain accessors it offers three helpers: the raw sex code, a display label for it, and the whole
 * object as JSON through fastjson. fastjson builds that JSON from the getXxx accessors, so the
 * helper methods are not part of it, while memberInfo and its fields are.
 */
package com.dalrevex.qhapp.bean;

import com.alibaba.fastjson.JSON;

/**
 * The logged-in user (queryUserInfo). memberInfo is null until the user is an authenticated member.
 */
public class AppUserInfo {

    private String auid;
    private String account;
    private String nickname;
    private String realName;
    private String avatar;
    private String sex;
    /**
     * Check for null before reading any station or card field through it.
     */
    private MemberInfoBean memberInfo;

    public String getAuid() {
        return auid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfoBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * The sex code sent back to the server ("1" or "2").
     */
    public String backSex() {
        // Returns the field unchanged with no check, so a null sex gives null.
        return sex;
    }

    /**
     * The sex as shown: "1" 男, "2" 女, otherwise empty.
     */
    public String backSexString() {
        // The literal comes first, so a null sex falls through to the empty string instead of
        // throwing.
        if ("1".equals(sex)) {
            return "男";
        } else if ("2".equals(sex)) {
            return "女";
        }
        // Also reached for null or unknown codes; for example "0" gives "".
        return "";
    }

    /**
     * The user as JSON: saved to preferences (read back with jsonToBean) and handed to H5 pages.
     */
    public String backH5Info() {
        // fastjson writes only getXxx-style properties, so backSex and the other back- helpers are
        // left out, and by default null fields such as a missing memberInfo are omitted.
        return JSON.toJSONString(this);
    }

    /**
     * Member data; unionSpec is a comma list of "1", "2", "3".
     */
    public static class MemberInfoBean {

        /**
         * Every member field is a string, so numeric-looking ids and card numbers keep leading
         * zeros and are compared with equals.
         */
        private String deptName;
        private String certificateNum;
        private String stationCard;
        private String stationName;
        private String stationId;
        /**
         * Split on commas to get the codes: "1,3" gives "1" and "3". The string itself is not
         * checked here.
         */
        private String unionSpec;

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getCertificateNum() {
            return certificateNum;
        }

        public void setCertificateNum(String certificateNum) {
            this.certificateNum = certificateNum;
        }

        public String getStationCard() {
            return stationCard;
        }

        public void setStationCard(String stationCard) {
            this.stationCard = stationCard;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String getStationId() {
            return stationId;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public String getUnionSpec() {
            return unionSpec;
        }

        public void setUnionSpec(String unionSpec) {
            this.unionSpec = unionSpec;
        }
    }
}
