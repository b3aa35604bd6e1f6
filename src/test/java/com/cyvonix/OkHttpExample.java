/*
 * Command-line demo that starts the Spring application, sends one request to the URL in the first
 * argument, and prints the status code and body.
 */
package com.cyvonix;

import com.cyvonix.okhttp.enums.ContentType;
import com.cyvonix.okhttp.enums.HttpMethod;
import com.cyvonix.okhttp.model.OkHttpMessage;
import com.cyvonix.web.util.OkHttpUtils;

import java.io.IOException;

import okhttp3.Response;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * okHttp示例
 */
@SpringBootApplication
public class OkHttpExample {

    public static void main(String[] args) throws IOException {
        try (ConfigurableApplicationContext context = SpringApplication.run(OkHttpExample.class, args)) {
            OkHttpMessage message = new OkHttpMessage();
            // At least one argument is required; with none, args[0] throws.
            message.setUrl(args[0]);
            // A second argument switches to POST and becomes the JSON body; with only a URL, a GET
            // with no body is sent.
            message.setMethod(args.length > 1 ? HttpMethod.POST : HttpMethod.GET);
            message.setContentType(ContentType.JSON);
            message.setBodyString(args.length > 1 ? args[1] : null);
            try (Response response = OkHttpUtils.execute(message)) {
                System.out.println(response.code());
                System.out.println(response.body().string());
            }
        }
    }

}
