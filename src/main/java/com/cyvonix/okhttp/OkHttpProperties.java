/*
 * Holds the HTTP client settings bound from properties under the okhttp prefix, with the defaults
 * below used when a key is absent.
 */
package com.cyvonix.okhttp;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * okHttp配置属性
 */
@Data
@ConfigurationProperties(prefix = "okhttp")
public class OkHttpProperties {

    /**
     * Timeouts are in seconds: setting connect-timeout=1 yields a 1000 ms client timeout.
     */
    private long connectTimeout = 10;

    private long readTimeout = 10;

    private long writeTimeout = 10;

    private boolean followRedirects = true;

    private boolean followSslRedirects = true;

    private boolean retryOnConnectionFailure = true;

    private Pool pool;

    /**
     * 连接池配置
     */
    @Data
    public static class Pool {

        private int maxIdleConnections = 5;

        private long keepAliveDuration = 5;

    }

}
