/*
 * Static facade over a single OkHttpTemplate held in a static field. Static calls must come after
 * Spring has created the okHttpUtils bean.
 */
package com.cyvonix.web.util;

import com.cyvonix.okhttp.OkHttpTemplate;
import com.cyvonix.okhttp.model.OkHttpMessage;

import javax.annotation.Resource;

import okhttp3.Callback;
import okhttp3.Response;

/**
 * http请求工具类
 */
public abstract class OkHttpUtils {

    private static OkHttpTemplate template;

    @Resource
    public void setTemplate(OkHttpTemplate okHttpTemplate) {
        template = okHttpTemplate;
    }

    public static Response execute(OkHttpMessage message) {
        return template.execute(message);
    }

    public static void enqueue(OkHttpMessage message, Callback callback) {
        template.enqueue(message, callback);
    }

}
