/*
 * Describes one HTTP request as plain mutable fields, filled through the Lombok-generated setters
 * and read when the request is built.
 */
package com.cyvonix.okhttp.model;

import com.cyvonix.okhttp.enums.ContentType;
import com.cyvonix.okhttp.enums.HttpMethod;

import java.util.Map;

import lombok.Data;

/**
 * http请求消息
 */
@Data
public class OkHttpMessage {

    private String url;

    private HttpMethod method;

    private ContentType contentType;

    private Map<String, Object> queryMap;

    private Map<String, String> headerMap;

    private String bodyString;

}
