/*
 * One dictionary entry: a display name, its value and a remark, all strings. SiteTypeInfo extends
 * it with an id and attr1.
 */
package com.dalrevex.qhapp.bean;

public class DictByTypeInfo {

    private String dictName;
    /**
     * Kept as a string even when it looks numeric, so match it with equals.
     */
    private String dictValue;
    private String remark;

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
