/*
 * Formats a Unix time given in either seconds or milliseconds.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 格式化时间戳（秒或毫秒）
     */
    public static String format(Long time, String pattern) {
        // Values below 100,000,000,000 are taken as seconds, so 1,500,000,000 becomes
        // 1,500,000,000,000 ms. A new formatter per call avoids sharing SimpleDateFormat, and a
        // null time throws on unboxing.
        return new SimpleDateFormat(pattern).format(new Date(time < 100000000000L ? time * 1000 : time));
    }
}
