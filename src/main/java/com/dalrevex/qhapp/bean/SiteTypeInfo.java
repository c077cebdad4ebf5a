package com.dalrevex.qhapp.bean;

/**
 * A site type: a dictionary entry with an id; attr1 is its icon url.
 */
public class SiteTypeInfo extends DictByTypeInfo {

    /**
     * DictByTypeInfo has no id, so this adds one rather than hiding a field.
     */
    private String id;
    private String attr1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttr1() {
        return attr1;
    }

    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }
}
