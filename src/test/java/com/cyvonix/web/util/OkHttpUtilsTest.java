/*
 * Boots the Spring context with non-default okhttp settings and checks that they reach the
 * injected OkHttpClient, then drives OkHttpUtils against a local MockWebServer. Each test gets a
 * fresh server, started before it and shut down after it. Helpers build a message aimed at the
 * server's /a path, run it synchronously or through a callback, and return what the server
 * recorded or what the callback delivered.
 */
package com.cyvonix.web.util;

import com.cyvonix.okhttp.enums.ContentType;
import com.cyvonix.okhttp.enums.HttpMethod;
import com.cyvonix.okhttp.model.OkHttpMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.*;

/**
 * http请求工具类测试
 */
@SpringBootTest(properties = {"okhttp.connect-timeout=1", "okhttp.read-timeout=2", "okhttp.write-timeout=3",
        "okhttp.follow-redirects=false", "okhttp.follow-ssl-redirects=false",
        "okhttp.retry-on-connection-failure=false", "okhttp.pool.max-idle-connections=7"})
class OkHttpUtilsTest {

    private final MockWebServer server = new MockWebServer();

    @Resource
    private OkHttpClient okHttpClient;

    @BeforeEach
    void start() throws IOException {
        // Port 0 lets the system pick a free port, which getPort() reads back when URLs are built.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @AfterEach
    void stop() throws IOException {
        server.shutdown();
    }

    private OkHttpMessage message(HttpMethod method, ContentType contentType, String bodyString) {
        OkHttpMessage message = new OkHttpMessage();
        message.setUrl("http://127.0.0.1:" + server.getPort() + "/a");
        message.setMethod(method);
        message.setContentType(contentType);
        message.setBodyString(bodyString);
        return message;
    }

    // Queues an empty 200 reply first so the call gets an answer, closes the response to release
    // its connection, and returns the request as the server recorded it.
    private RecordedRequest execute(OkHttpMessage message) throws InterruptedException {
        server.enqueue(new MockResponse());
        OkHttpUtils.execute(message).close();
        return server.takeRequest();
    }

    // Turns the callback into a value: the IOException on failure or the body text on success. The
    // 10 second wait makes a callback that never fires fail the test instead of hanging it.
    private Object enqueue(OkHttpMessage message) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        OkHttpUtils.enqueue(message, new Callback() {
            public void onFailure(Call call, IOException e) {
                result.complete(e);
            }

            public void onResponse(Call call, Response response) throws IOException {
                result.complete(response.body().string());
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    void propertiesReachTheClient() {
        // Timeouts bind as seconds, so 1, 2 and 3 become 1000, 2000 and 3000 ms.
        assertEquals(1000, okHttpClient.connectTimeoutMillis());
        assertEquals(2000, okHttpClient.readTimeoutMillis());
        assertEquals(3000, okHttpClient.writeTimeoutMillis());
        assertFalse(okHttpClient.followRedirects() || okHttpClient.followSslRedirects()
                || okHttpClient.retryOnConnectionFailure());
        // The pool's idle limit has no public getter, so it is read by reflection from the pool's
        // internal delegate.
        Object pool = ReflectionTestUtils.getField(okHttpClient.connectionPool(), "delegate");
        assertEquals(7, ReflectionTestUtils.getField(pool, "maxIdleConnections"));
    }

    @Test
    void executeSendsQueryAndHeadersAndReturnsTheResponse() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("ok"));
        OkHttpMessage message = message(HttpMethod.GET, null, null);
        message.setQueryMap(Map.of("x", "1&b=#"));
        message.setHeaderMap(Map.of("X-Token", "t"));
        try (Response response = OkHttpUtils.execute(message)) {
            assertEquals("201 ok", response.code() + " " + response.body().string());
        }
        RecordedRequest request = server.takeRequest();
        // The value 1&b=# is percent-encoded as 1%26b%3D%23, so its &, = and # stay inside the
        // value instead of starting a new parameter or fragment.
        assertEquals("GET /a?x=1%26b%3D%23 HTTP/1.1", request.getRequestLine());
        assertEquals("t", request.getHeader("X-Token"));
        message.setUrl(message.getUrl() + "?y=2");
        // A query already in the url is kept, and the map's parameters are appended after it.
        assertEquals("/a?y=2&x=1%26b%3D%23", execute(message).getPath());
    }

    @Test
    void executeSendsEachMethodWithItsBody() throws Exception {
        RecordedRequest json = execute(message(HttpMethod.POST, ContentType.JSON, "{\"a\":1}"));
        assertEquals("POST application/json; charset=utf-8 {\"a\":1}",
                json.getMethod() + " " + json.getHeader("Content-Type") + " " + json.getBody().readUtf8());
        RecordedRequest form = execute(message(HttpMethod.PUT, ContentType.FORM, "a=1"));
        // The recorded header ends in "; charset=utf-8" although FORM's value has none.
        assertEquals("PUT application/x-www-form-urlencoded; charset=utf-8 a=1",
                form.getMethod() + " " + form.getHeader("Content-Type") + " " + form.getBody().readUtf8());
        assertEquals("DELETE", execute(message(HttpMethod.DELETE, null, null)).getMethod());
        assertEquals("HEAD", execute(message(HttpMethod.HEAD, null, null)).getMethod());
    }

    @Test
    void enqueueDeliversTheResponse() throws Exception {
        server.enqueue(new MockResponse().setBody("async"));
        assertEquals("async", enqueue(message(HttpMethod.GET, null, null)));
    }

    @Test
    void refusedConnectionFailsBothWays() throws Exception {
        OkHttpMessage message = message(HttpMethod.GET, null, null);
        // Shutting the server down before the call leaves nothing listening on the port, so the
        // connection is refused.
        server.shutdown();
        // Synchronous execute surfaces the failure as a RuntimeException wrapping the IOException,
        // while enqueue passes the IOException to onFailure.
        RuntimeException ex = assertThrows(RuntimeException.class, () -> OkHttpUtils.execute(message));
        assertInstanceOf(IOException.class, ex.getCause());
        assertInstanceOf(IOException.class, enqueue(message));
    }

}
