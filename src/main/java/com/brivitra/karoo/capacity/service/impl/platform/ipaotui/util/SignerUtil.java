/*
 * Signs any request object by serializing it with fastjson, reading it back as a map, and hashing
 * a sorted key=value string with MD5.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.util;

import cn.hutool.crypto.SecureUtil;
import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名：请求参数（不含 signature 与空值）按名排序以 "名=值&" 连接，末尾接 key=appKey，取 MD5 大写
 */
public final class SignerUtil {

    private SignerUtil() {
    }

    public static String signer(Object request, String appKey) {
        // The JSON round trip makes the keys the serialized names, such as app_id and order_id,
        // and the TreeMap sorts them; fields that fastjson leaves out as null never appear.
        Map<String, Object> params = new TreeMap<>(JSON.parseObject(JSON.toJSONString(request)));
        StringBuilder sb = new StringBuilder();
        params.forEach((k, v) -> {
            if (!"signature".equals(k) && v != null && !v.toString().isEmpty()) {
                sb.append(k).append('=').append(v).append('&');
            }
        });
        // Each kept pair already ends with &, so key=appKey attaches directly. Example: app_id=1
        // and phone=2 give the MD5 of app_id=1&phone=2&key=K, uppercased. With no pairs kept, only
        // key=K is hashed.
        return SecureUtil.md5(sb + "key=" + appKey).toUpperCase();
    }
}
