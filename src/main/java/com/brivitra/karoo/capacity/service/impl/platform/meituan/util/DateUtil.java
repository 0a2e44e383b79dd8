/*
 * Gives the current Unix time in seconds as an int, discarding the milliseconds by integer
 * division.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.util;

/**
 * 时间工具
 */
public final class DateUtil {

    private DateUtil() {
    }

    /** 当前 unix 时间（秒） */
    public static int unixTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
