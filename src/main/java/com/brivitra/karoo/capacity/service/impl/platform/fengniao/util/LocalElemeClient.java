/*
 * Sends a signed JSON POST: executeRequest gathers the common fields into a key-sorted map, signs
 * them with sign, adds the signature, then posts the whole map as one JSON object and returns the
 * response body as a string. Each instance keeps its three credentials unchanged, and one static
 * RestTemplate is shared by all instances.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniao.util;

import com.alibaba.fastjson.JSONObject;
import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import java.util.TreeMap;

/**
 * 蜂鸟开放平台请求：JSON POST {app_id, merchant_id, timestamp, access_token, business_data, signature}，
 * signature = sha256(secretKey + 按键名升序的 key=value&... 串)
 */
public class LocalElemeClient {

    private static final RestTemplate REST = new RestTemplate();

    private final String appId;

    private final String secretKey;

    private final String userId;

    public LocalElemeClient(String appId, String secretKey, String userId) {
        this.appId = appId;
        this.secretKey = secretKey;
        this.userId = userId;
    }

    public String executeRequest(String url, String token, String businessParam) {
        // TreeMap keeps the keys in ascending order, which the signature string relies on.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", appId);
        params.put("merchant_id", userId);
        // Milliseconds since the epoch, taken fresh on each call, so every call signs a new value.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // A null token is left out entirely, so it appears neither in the signed string nor in the
        // body.
        if (token != null) {
            params.put("access_token", token);
        }
        params.put("business_data", businessParam);
        // The signature is computed before it is put, so it is not part of its own hashed string.
        params.put("signature", sign(secretKey, params));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return REST.postForObject(url, new HttpEntity<>(new JSONObject(params).toJSONString(), headers), String.class);
    }

    /**
     * Starts with secretKey and no separator, appends key=value& for each entry in key order, then
     * drops the final & before SHA-256. Example: app_id=a, business_data=b, merchant_id=m,
     * timestamp=1 hashes secretKey followed by app_id=a&business_data=b&merchant_id=m&timestamp=1.
     * A null value is appended as the text null, and a null secretKey makes the StringBuilder
     * constructor throw NullPointerException.
     */
    private static String sign(String secretKey, TreeMap<String, Object> params) {
        StringBuilder sb = new StringBuilder(secretKey);
        params.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        // Cutting one character is sound here because executeRequest always puts at least four
        // entries before calling.
        return DigestUtils.sha256Hex(sb.substring(0, sb.length() - 1));
    }
}
