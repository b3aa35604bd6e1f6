/*
 * Turns an OkHttpMessage into an OkHttp Request and runs it on the injected client, either
 * blocking or with a callback. buildRequest first builds the URL, adding an encoded query string.
 * It then adds the headers and finally picks the HTTP method, which decides whether a body is
 * built.
 */
package com.cyvonix.okhttp;

import com.cyvonix.okhttp.enums.ContentType;
import com.cyvonix.okhttp.enums.HttpMethod;
import com.cyvonix.okhttp.model.OkHttpMessage;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.springframework.util.ObjectUtils;

/**
 * okHttp模板
 */
public class OkHttpTemplate {

    private OkHttpClient okHttpClient;

    public OkHttpTemplate(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * A JSON content type sends the body string as JSON; any other value, including null, sends
     * the same string with the form media type, unencoded.
     */
    private RequestBody buildRequestBody(OkHttpMessage message) {
        if (message.getContentType() == ContentType.JSON) {
            return RequestBody.create(MediaType.parse(ContentType.JSON.value()), message.getBodyString());
        } else {
            return RequestBody.create(MediaType.parse(ContentType.FORM.value()), message.getBodyString());
        }
    }

    private void attachQuery(Request.Builder builder, OkHttpMessage message) {
        String url = message.getUrl();
        if (!ObjectUtils.isEmpty(message.getQueryMap())) {
            final String queryString = message.getQueryMap().entrySet().stream()
                    .map(entry -> String.format("%s=%s", URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8),
                            URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8)))
                    .collect(Collectors.joining("&"));
            url = String.format("%s%s%s", url, url.contains("?") ? "&" : "?", queryString);
        }
        builder.url(url);
    }

    private void attachHeader(Request.Builder builder, OkHttpMessage message) {
        if (!ObjectUtils.isEmpty(message.getHeaderMap())) {
            // addHeader appends, so a name that the builder already holds gets a second value
            // instead of replacing the first.
            message.getHeaderMap().forEach(builder::addHeader);
        }
    }

    private Request buildRequest(OkHttpMessage message) {
        final Request.Builder builder = new Request.Builder();
        attachQuery(builder, message);
        attachHeader(builder, message);
        // A null method matches no branch, so the builder keeps OkHttp's default of GET; only POST
        // and PUT build a body.
        if (message.getMethod() == HttpMethod.GET) {
            builder.get();
        } else if (message.getMethod() == HttpMethod.POST) {
            builder.post(buildRequestBody(message));
        } else if (message.getMethod() == HttpMethod.PUT) {
            builder.put(buildRequestBody(message));
        } else if (message.getMethod() == HttpMethod.DELETE) {
            builder.delete();
        } else if (message.getMethod() == HttpMethod.HEAD) {
            builder.head();
        }
        return builder.build();
    }

    /**
     * Blocks until the response arrives and wraps IOException in an unchecked RuntimeException;
     * the caller owns the returned Response and must close it.
     */
    public Response execute(OkHttpMessage message) {
        try {
            return okHttpClient.newCall(buildRequest(message)).execute();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns at once; OkHttp runs the callback on its own dispatcher thread, reporting
     * IOExceptions through onFailure instead of throwing.
     */
    public void enqueue(OkHttpMessage message, Callback callback) {
        okHttpClient.newCall(buildRequest(message)).enqueue(callback);
    }

}
