/*
 * Null-tolerant helpers to test, size, index and convert lists and String arrays, where null
 * behaves like an empty list.
 */
package com.dalrevex.lib.toolboxlibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表判断与转换
 */
public class ListUtils {

    public static boolean listIsHasData(List list) {
        return list != null && !list.isEmpty();
    }

    public static boolean listIsEmpty(List list) {
        return !listIsHasData(list);
    }

    /**
     * 列表长度，null 为 0
     */
    public static int backArrayListSize(List list) {
        return list == null ? 0 : list.size();
    }

    /**
     * 取指定位置的数据，越界返回 null
     */
    public static Object getDataFormPosition(List list, int position) {
        // Since a null list has size 0, every position fails the bounds test and list.get is never
        // reached on null.
        return position >= 0 && position < backArrayListSize(list) ? list.get(position) : null;
    }

    public static List<String> arrayStringToList(String[] array) {
        // Copying into an ArrayList gives a resizable list; Arrays.asList alone is fixed-size.
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }

    public static String[] listToArray(List<String> list) {
        // A null list becomes an empty array, which PermissionUtils then treats as nothing to
        // check.
        return list == null ? new String[0] : list.toArray(new String[0]);
    }
}
