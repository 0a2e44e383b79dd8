/*
 * Helpers for request ids, timestamps in seconds and the MD5 sign.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.uupt.openapi;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * UU 开放平台签名：参数按键名升序 key=value 以 & 连接，末尾加 &key=appKey，转大写后 MD5，结果大写
 */
public class UUCommonFun {

    public static String NewGuid() {
        // UUID text with the hyphens removed: 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String CreateMd5Sign(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in String order, so uppercase keys come before lowercase ones, and a
        // null key throws. The sign key and null or empty values are skipped.
        new TreeMap<>(params).forEach((k, v) -> {
            if (!"sign".equals(k) && v != null && !v.isEmpty()) {
                sb.append(k).append('=').append(v).append('&');
            }
        });
        // Example: {b=2, a=1, c=} with appKey K gives a=1&b=2&key=K, which is uppercased to
        // A=1&B=2&KEY=K before hashing.
        sb.append("key=").append(appKey);
        return DigestUtils.md5Hex(sb.toString().toUpperCase()).toUpperCase();
    }
}
