/*
 * Current Unix time in whole seconds, and the moment a given number of days before now.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.util;

import java.util.Date;

public class DateUtil {

    public static Long currentSecond() {
        return System.currentTimeMillis() / 1000;
    }

    public static Date getPastDate(Integer days) {
        // 86400000L is milliseconds per day. The long literal keeps 30 days (2,592,000,000 ms)
        // from overflowing int. A null days throws on unboxing, and a negative count gives a
        // future date.
        return new Date(System.currentTimeMillis() - days * 86400000L);
    }
}
