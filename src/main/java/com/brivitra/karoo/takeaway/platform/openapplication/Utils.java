/*
 * Static helper whose only method passes date parsing on to AbstractWaimaiPlatFormService
 * unchanged.
 */
package com.brivitra.karoo.takeaway.platform.openapplication;

import com.brivitra.karoo.takeaway.platform.AbstractWaimaiPlatFormService;

import java.util.Date;

/**
 * 开放平台订单时间解析
 */
public final class Utils {

    /**
     * Private, so the class cannot be instantiated.
     */
    private Utils() {
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static Date strToDateLong(String strDate) {
        return AbstractWaimaiPlatFormService.strToDateLong(strDate);
    }
}
