/*
 * Computes a request signature from a parameter map and a secret using JDK SHA-1, returning
 * lowercase hex.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.sign;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名：secret 后接按参数名排序的 名称+值（不含 sign 与空值），取 SHA1 小写十六进制
 */
public final class SignHelper {

    private SignHelper() {
    }

    public static String generateSign(Map<String, String> params, String secret) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // A null secret becomes an empty prefix rather than the text null.
        StringBuilder sb = new StringBuilder(secret == null ? "" : secret);
        // Copying into a TreeMap makes the caller's map order irrelevant; names and values are
        // joined with no separators. Example: secret s with params b=2 and a=1 hashes s followed
        // by a1b2.
        new TreeMap<>(params).forEach((k, v) -> {
            // Dropping sign lets a map that already holds its signature produce the same hash
            // again.
            if (!"sign".equals(k) && v != null && !v.isEmpty()) {
                sb.append(k).append(v);
            }
        });
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x pads each byte to two digits, so the output is always 40 characters; without
            // padding, byte 0x0a would print as just a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
