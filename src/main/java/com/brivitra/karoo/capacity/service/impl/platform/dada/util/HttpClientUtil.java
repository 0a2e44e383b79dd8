/*
 * Sends JSON POST requests with the JDK HttpClient and hands back the raw response text.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.util;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientUtil {

    private static final Logger log = LoggerFactory.getLogger(HttpClientUtil.class);

    /**
     * One client is shared by all calls; each connection attempt gives up after 5 seconds.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    /** POST 一个 JSON 报文，返回响应体；请求失败时返回 null */
    public static String postRequest(String url, String json) {
        try {
            // The whole request may take up to 10 seconds; a malformed URL, for instance one built
            // from an unset host, fails here and lands in the catch.
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8)).build();
            // The body is returned whatever the HTTP status, so callers must check the parsed
            // reply rather than take a non-null body as success.
            return CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
        } catch (Exception e) {
            log.error("达达请求异常：{}", url, e);
            return null;
        }
    }
}
