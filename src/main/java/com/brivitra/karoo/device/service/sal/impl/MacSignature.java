/*
 * Computes HMAC-SHA1 over the UTF-8 bytes of the text, keyed with the UTF-8 bytes of secretKey,
 * and returns standard Base64. The 20-byte digest always encodes to 28 characters. Each call
 * builds its own Mac, so calls share no state. A null argument throws NullPointerException.
 */
package com.brivitra.karoo.device.service.sal.impl;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MQTT 签名鉴权：HmacSHA1(text, secretKey) 的 Base64
 */
public class MacSignature {

    public static String macSignature(String text, String secretKey) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
