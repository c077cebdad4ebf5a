/*
 * Wraps fastjson conversions between JSON text and Java objects, so that parse failures become
 * null or an empty list and are logged instead of thrown.
 */
package com.dalrevex.lib.toolboxlibrary;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson 转换
 */
public class FastJsonUtils {

    /**
     * json 转对象，空串或格式错误返回 null
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        // The literal text "null" counts as empty too, so it returns null without parsing.
        if (StringUtils.isStringToNUll(json)) return null;
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogUtil.showErrorLog("jsonToBean", e.getMessage());
            return null;
        }
    }

    /**
     * json 数组转列表，空串或格式错误返回空列表
     */
    public static <T> List<T> backList(String json, Class<T> clazz) {
        // Each failure path returns a new empty ArrayList, so callers can iterate the result
        // without a null check.
        if (StringUtils.isStringToNUll(json)) return new ArrayList<>();
        try {
            List<T> list = JSON.parseArray(json, clazz);
            // parseArray's result is checked, so a null coming back from it is also replaced by an
            // empty list.
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            LogUtil.showErrorLog("backList", e.getMessage());
            return new ArrayList<>();
        }
    }

    public static String beanToJSON(Object bean) {
        return JSON.toJSONString(bean);
    }

    public static String listToJSONString(List list) {
        return JSON.toJSONString(list);
    }
}
