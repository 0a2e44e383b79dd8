/*
 * Builds signatures for the common request and both token requests. Each public method copies its
 * fields into a key-sorted TreeMap and passes it to the private sign, which joins the non-empty
 * entries as name=value with &, puts the secret in front and takes the SHA-256 hex. No method puts
 * the signature field in the map, so a request can be signed before its signature is set.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.util;

import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKABaseRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.GetTokenRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.RefreshTokenRequest;
import cn.hutool.crypto.SecureUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名：secret 后接按参数名排序的 "名=值" 以 & 连接（不含空值），取 SHA256 十六进制
 */
public final class FengNiaoKASignUtil {

    private FengNiaoKASignUtil() {
    }

    /**
     * Puts the six common fields; access_token or version may be null and are then dropped from
     * the string.
     */
    public static String sign(FengNiaoKABaseRequest r, String secret) {
        Map<String, Object> p = new TreeMap<>();
        p.put("access_token", r.getAccessToken());
        p.put("app_id", r.getAppId());
        p.put("business_data", r.getBusinessData());
        p.put("merchant_id", r.getMerchantId());
        p.put("timestamp", r.getTimestamp());
        p.put("version", r.getVersion());
        return sign(p, secret);
    }

    public static String getTokenSign(GetTokenRequest r, String secret) {
        return tokenSign(r.getAppId(), r.getGrantType(), r.getMerchantId(), r.getTimestamp(), "code", r.getCode(), secret);
    }

    public static String refreshTokenSign(RefreshTokenRequest r, String secret) {
        return tokenSign(r.getAppId(), r.getGrantType(), r.getMerchantId(), r.getTimestamp(), "refresh_token", r.getRefresh_token(), secret);
    }

    /**
     * Builds the four shared token fields plus one key chosen by the caller; the TreeMap places
     * that key by name, so code lands second after app_id and refresh_token lands fifth, just
     * before timestamp.
     */
    private static String tokenSign(String appId, String grantType, String merchantId, Long timestamp, String key, String value, String secret) {
        Map<String, Object> p = new TreeMap<>();
        p.put("app_id", appId);
        p.put("grant_type", grantType);
        p.put("merchant_id", merchantId);
        p.put("timestamp", timestamp);
        p.put(key, value);
        return sign(p, secret);
    }

    /**
     * Skips entries whose value is null or prints as empty, puts & only between the entries it
     * keeps, then hashes the secret followed by the joined string with no separator. Example:
     * app_id=a, grant_type=g, merchant_id=m, timestamp=5 with an empty code hashes the secret
     * followed by app_id=a&grant_type=g&merchant_id=m&timestamp=5. A null secret is concatenated
     * as the text null.
     */
    private static String sign(Map<String, Object> sorted, String secret) {
        StringBuilder sb = new StringBuilder();
        sorted.forEach((k, v) -> {
            // Because empty values are dropped, a field set to an empty string signs the same as
            // one left null.
            if (v != null && !v.toString().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(v);
            }
        });
        return SecureUtil.sha256(secret + sb);
    }
}
