// Stand-in for the Meituan catering developer SDK (sjst vendor jar, not served): only the members the code calls.
package com.sankuai.sjst.platform.developer.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    private SignUtils() {
    }

    /** SHA-1 (hex) of the sign key followed by every non-empty key+value, keys sorted. */
    public static String createSign(String signKey, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(signKey == null ? "" : signKey);
        new TreeMap<>(params).forEach((k, v) -> {
            if (!"sign".equals(k) && v != null && !v.isEmpty()) sb.append(k).append(v);
        });
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
