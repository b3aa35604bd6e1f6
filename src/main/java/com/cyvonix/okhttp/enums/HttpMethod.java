/*
 * Request methods that OkHttpTemplate's buildRequest maps onto OkHttp builder calls.
 */
package com.cyvonix.okhttp.enums;

/**
 * http请求类型枚举
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD
}
