/*
 * Builds the shared OkHttpClient from OkHttpProperties, then hands that client to an
 * OkHttpTemplate bean and creates an OkHttpUtils bean. Creating the OkHttpUtils bean is what lets
 * Spring call its setter, so the static helpers in that class only work once this configuration
 * has been processed.
 */
package com.cyvonix.okhttp;

import com.cyvonix.web.util.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(OkHttpProperties.class)
public class OkHttpConfiguration {

    @Resource
    private OkHttpProperties okHttpProperties;

    @Bean
    public OkHttpClient okHttpClient() {

        ConnectionPool connectionPool;

        // Without a pool section in the properties, the no-argument ConnectionPool is used, so
        // OkHttp's built-in idle-connection limits apply.
        if (null != okHttpProperties.getPool()) {
            // Keep-alive is read in minutes, so a configured value of 5 keeps idle connections for
            // five minutes.
            connectionPool = new ConnectionPool(okHttpProperties.getPool().getMaxIdleConnections(),
                    okHttpProperties.getPool().getKeepAliveDuration(), TimeUnit.MINUTES);
        } else {
            connectionPool = new ConnectionPool();
        }

        // The three timeouts are read in seconds, so a connectTimeout of 10 means ten seconds.
        return new OkHttpClient().newBuilder()
                .connectionPool(connectionPool)
                .connectTimeout(okHttpProperties.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(okHttpProperties.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(okHttpProperties.getWriteTimeout(), TimeUnit.SECONDS)
                .followRedirects(okHttpProperties.isFollowRedirects())
                .followSslRedirects(okHttpProperties.isFollowSslRedirects())
                .retryOnConnectionFailure(okHttpProperties.isRetryOnConnectionFailure())
                .build();
    }

    @Bean
    public OkHttpTemplate okHttpTemplate(OkHttpClient okHttpClient) {
        return new OkHttpTemplate(okHttpClient);
    }

    @Bean
    public OkHttpUtils okHttpUtils() {
        // OkHttpUtils is abstract, so an empty anonymous subclass is created; the instance exists
        // only so Spring injects the template through its setter.
        return new OkHttpUtils() {
        };
    }

}
