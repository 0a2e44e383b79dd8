/*
 * Turns any bean into a fastjson JSONObject, orders its entries through a TreeMap and hashes the
 * joined text; the class has one static method and no state.
 */
package com.brivitra.karoo.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.apache.commons.codec.digest.DigestUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名: 参数(除sign和空值)按键名排序拼成 k=v&...&key=密钥, 取MD5大写
 */
public class SignatureUtils {

    public static String sign(Object params, String secret) {
        JSONObject json = params instanceof JSONObject ? (JSONObject) params : (JSONObject) JSON.toJSON(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(json).entrySet()) {
            // Skips sign itself and null or empty-text values, so {b=2, a=1, c=""} with secret s
            // hashes the text a=1&b=2&key=s.
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !"".equals(e.getValue().toString())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(secret);
        return DigestUtils.md5Hex(sb.toString()).toUpperCase();
    }
}
