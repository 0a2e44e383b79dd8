/*
 * Computes a request signature by concatenating seven strings in a fixed order and hashing the
 * result with SHA-1 into hex.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 点我达网关签名：sha1(appkey + timestamp + nonce + access_token + api + app_secret + 报文)，小写十六进制
 */
public class DianwodaClientSigner {

    /**
     * Argument order is part of the result: swapping any two changes the hash, and a null argument
     * is appended as the text null rather than skipped.
     */
    public static String sign(String appkey, String timestamp, String nonce, String accessToken, String api, String appSecret, String body) {
        return DigestUtils.sha1Hex(appkey + timestamp + nonce + accessToken + api + appSecret + body);
    }
}
