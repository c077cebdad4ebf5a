/*
 * Splits local service entries into two lists, access and unAccess, each holding LocalServiceInfo
 * items, with hand-written getters and setters on the outer class. The nested LocalServiceInfo
 * only declares fields and relies on Lombok's @Data to generate its getters, setters, equals,
 * hashCode and toString at compile time.
 */
package com.dalrevex.qhapp.bean;

import java.util.List;

import lombok.Data;

public class LocalTypeInfo {

    /**
     * Both lists start as null and are stored by reference, so passing a list to a setter shares
     * that list rather than copying it.
     */
    private List<LocalServiceInfo> access;
    private List<LocalServiceInfo> unAccess;

    public List<LocalServiceInfo> getAccess() {
        return access;
    }

    public void setAccess(List<LocalServiceInfo> access) {
        this.access = access;
    }

    public List<LocalServiceInfo> getUnAccess() {
        return unAccess;
    }

    public void setUnAccess(List<LocalServiceInfo> unAccess) {
        this.unAccess = unAccess;
    }

    @Data
    public static class LocalServiceInfo {
        //    主键
        private String id;
        //    创建人
        private String creator;
        //    创建时间
        private String createDate;
        //    应用标题
        private String name;
        //    应用图标
        private String icon;
        //    页面url
        private String url;
        //    1:表格
        private Integer matrixType;
//    是否显示 0不显示，1对所有用户显示，2白名单用户显示
        private Integer access;
        //    排序
        private Integer sort;
        //  更改人
        private String updater;
        //    更新时间
        private String updateDate;
        //    是否高亮
        private boolean highlight;

//    登录标识，1：已登录跳转 2；未登录跳转 3：无需登录跳转
        private String loginFlag;
        //        图片标题
        private String appUrl;
        //        图标标识
        private String itemFlag;
//        图片是否灰色
        private boolean isGray;
        //        单位id
        private String orgDeptId;
        //单位名称
        private String orgDeptName;
//        0 删除 1正常
        private Integer status;

    }


}
