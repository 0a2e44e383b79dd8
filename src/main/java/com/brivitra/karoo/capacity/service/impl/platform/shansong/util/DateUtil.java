/*
 * Time helpers: the current Unix time in whole seconds, and text formatting of a millisecond time.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static Long currentSecond() {
        // Integer division truncates, so 1,999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * A new SimpleDateFormat per call avoids sharing that non-thread-safe class. Output uses the
     * default time zone, and a null millis throws on unboxing.
     */
    public static String format(Long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
