/*
 * Builds the upper-case MD5 signature the courier platform expects: the app secret followed by
 * each non-empty parameter as key then value, in ascending key order. The md5 overloads assemble
 * the parameter map for the different call shapes and delegate to getSign.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.util;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.ShanSongIsv;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

public class NewSignUtil {
    /**
     * 对参数进行签名
     *
     * @param requestParams 请求参数
     * @return 新签名字符串
     */
    public static String getSign(Map<String,String> requestParams, ShanSongIsv isv) {
        // TreeMap sorts keys in natural String order; e.g. {timestamp=100, clientId=c1, data=""}
        // becomes clientId, data, timestamp, and since empty data is skipped the signed text is
        // secret + "clientIdc1timestamp100".
        Map<String,String> sortedParams = new TreeMap<String,String>(requestParams);
        Set<Entry<String, String>> entrySets = sortedParams.entrySet();
        StringBuilder signStr = new StringBuilder(isv.getAppSecrty());
        for (Entry<String, String> entry : entrySets) {
            // Null and empty values are left out entirely, key included.
            if(StringUtils.isNotEmpty(entry.getValue())) {
                signStr.append(entry.getKey()).append(entry.getValue());
            }
        }

        String sign = encrypt(signStr.toString());
        return sign.toUpperCase();
    }

    /**
     * Returns the lower-case 32-character hex MD5 of the UTF-8 bytes, or null if the digest fails.
     */
    private static String encrypt(String inbuf) {
        String s=null;
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        try{
            java.security.MessageDigest md=java.security.MessageDigest.getInstance("MD5");
            md.update(inbuf.getBytes("UTF-8"));
            byte tmp[]=md.digest();
            char str[]=new char[16*2];
            int k=0;
            for(int i=0;i<16;i++){
                byte byte0=tmp[i];
                // The mask after the unsigned shift keeps only the high nibble even for negative
                // bytes; e.g. byte -1 sign-extends to 0xffffffff, and >>>4 & 0xf gives 15, so 'f'.
                str[k++]=hexDigits[byte0>>>4&0xf];
                str[k++]=hexDigits[byte0&0xf];
            }
            s=new String(str);
        }catch(Exception e){
            e.printStackTrace();
        }

        return s;

    }

    public static String md5(Object data, String timeStamp, ShanSongIsv isv) {
        Map<String,String> map = new HashMap<>();
        map.put("clientId", isv.getClientId());
        map.put("timestamp", timeStamp);
        // The payload enters the signature as its fastjson text.
        map.put("data", JSONObject.toJSONString(data));
        String sign = NewSignUtil.getSign(map, isv);
        return sign;
    }

    public static String md5(String accessToken, Object data, String timeStamp, ShanSongIsv isv) {
        Map<String,String> map = new HashMap<>();
        map.put("clientId", isv.getClientId());
        map.put("timestamp", timeStamp);
        map.put("accessToken", accessToken);
        map.put("data", JSONObject.toJSONString(data));
        String sign = NewSignUtil.getSign(map, isv);
        return sign;
    }

    /**
     * This variant signs clientId, timestamp and accessToken without any data.
     */
    public static String md5(String accessToken, String timeStamp, ShanSongIsv isv) {
        Map<String,String> map = new HashMap<>();
        timeStamp = getTimeStamp(timeStamp);
        map.put("clientId", isv.getClientId());
        map.put("timestamp", timeStamp);
        map.put("accessToken", accessToken);
        String sign = NewSignUtil.getSign(map, isv);
        return sign;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String getTimeStamp(String timeStamp) {
        return timeStamp;
    }
}
