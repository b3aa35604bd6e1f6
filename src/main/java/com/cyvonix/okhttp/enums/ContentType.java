/*
 * Lists the two request body types, each carrying its media type string, read through value().
 */
package com.cyvonix.okhttp.enums;

/**
 * 请求内容类型枚举
 */
public enum ContentType {
    JSON("application/json; charset=utf-8"), FORM("application/x-www-form-urlencoded");

    private final String value;

    ContentType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
