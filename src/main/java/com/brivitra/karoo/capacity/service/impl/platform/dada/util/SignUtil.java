/*
 * Builds the MD5 request signature from the parameters and the account secret.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.util;

import com.brivitra.karoo.capacity.service.impl.platform.dada.DaDaIsv;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;

public class SignUtil {

    /** 达达签名：除 signature 外的参数按键名排序拼接 key+value，前后加 app_secret，MD5 大写 */
    public static String getSign(Map<String, String> params, DaDaIsv isv) {
        // The app secret must be non-null, since a StringBuilder cannot be built from null.
        StringBuilder sb = new StringBuilder(isv.getAppSecret());
        // Example: params b=2, a=1, signature=x with secret S give Sa1b2S before hashing; the
        // TreeMap copy sorts the keys and leaves the caller's map unchanged.
        new TreeMap<>(params).forEach((k, v) -> {
            if (!"signature".equals(k)) {
                sb.append(k).append(v);
            }
        });
        return DigestUtils.md5Hex(sb.append(isv.getAppSecret()).toString()).toUpperCase();
    }
}
