/*
 * Maps a site's type id text to a drawable resource, using only the first comma-separated type.
 */
package com.dalrevex.amaputils;

import com.dalrevex.qhapp.R;

/**
 * 地图上站点的图标
 */
public class ShowMapResUtils {

    /**
     * 站点类型对应的图标；站点有多个类型（逗号分隔）时取第一个
     */
    public static int backShowSiteIconRes(String typeId) {
        // For example, "2,3" gives "2" and the type-2 icon, while null, blank or unknown types
        // fall to the default icon.
        String firstType = typeId == null ? "" : typeId.split(",")[0].trim();
        switch (firstType) {
            case "1":
                return R.drawable.map_site_type_1;
            case "2":
                return R.drawable.map_site_type_2;
            case "3":
                return R.drawable.map_site_type_3;
            default:
                return R.drawable.map_site_type_default;
        }
    }
}
