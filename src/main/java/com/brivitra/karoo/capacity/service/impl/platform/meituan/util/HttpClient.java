/*
 * Sends form-encoded HTTP requests over plain HttpURLConnection and returns the body as UTF-8
 * text. post and get both build their parameter string with encode; send then opens the
 * connection, writes any body, and reads either the normal or the error stream. Any status of 400
 * or above ends in an IOException.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 表单 POST / GET 请求，返回响应正文
 */
public final class HttpClient {

    private HttpClient() {
    }

    public static String post(String url, Map<String, ?> params) throws IOException {
        return send(url, "POST", encode(params));
    }

    public static String get(String url, Map<String, ?> params) throws IOException {
        String query = encode(params);
        // With no non-null parameters the URL is used unchanged; otherwise the query is joined
        // with & if the URL already has a ?, so a?x=1 plus y=2 gives a?x=1&y=2.
        return send(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, "GET", null);
    }

    private static String encode(Map<String, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Entries keep the map's own iteration order; null values are skipped, so an empty or
            // all-null map encodes to an empty string.
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() != null) {
                    // Keys and values are each URL-encoded as UTF-8, so a space becomes + and &
                    // becomes %26.
                    sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            }
        }
        return sb.toString();
    }

    /**
     * A null body means no output stream is opened, which is how get sends no content.
     */
    private static String send(String url, String method, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // Connecting is allowed 5 s and each read 10 s; a timeout surfaces as an IOException.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        // post always passes a body, even an empty string, so it always writes and sets the form
        // content type.
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Asking for the status sends the request and decides which stream to read.
        int code = conn.getResponseCode();
        // Codes below 400 read the input stream and higher codes read the error stream, which can
        // be null.
        try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            // A null stream, such as an error reply with no body, becomes an IOException carrying
            // only the status.
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The error body is read in full before throwing, so the exception message carries the
            // server's text.
            if (code >= 400) {
                throw new IOException("HTTP " + code + ": " + out.toString(StandardCharsets.UTF_8));
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
