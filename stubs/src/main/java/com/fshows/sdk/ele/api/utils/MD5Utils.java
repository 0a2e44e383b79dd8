// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api.utils;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Utils {

    public static String md5(String text) {
        return DigestUtils.md5Hex(text);
    }
}
