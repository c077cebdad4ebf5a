/*
 * Holds one request parameter as a key and an untyped value, both set once in the constructor and
 * visible within the package.
 */
package com.dalrevex.qhapp.network;

/**
 * 一个请求参数：key 与值
 */
public class MessageInfo {
    String key;
    Object value;

    public MessageInfo(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
