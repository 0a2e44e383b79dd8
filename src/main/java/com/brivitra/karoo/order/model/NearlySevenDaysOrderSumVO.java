/*
 * Completed-order counts for seven days, one Integer field each, using the same field names as the
 * daily amount object.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

/**
 * Counts are boxed Integers without defaults, so unset days read null.
 */
@Data
public class NearlySevenDaysOrderSumVO {
    /**
     * 今日完成订单总数
     */
    private Integer today;

    /**
     * 一天前完成订单总数
     */
    private Integer yesterday;

    /**
     * 两天前完成订单总数
     */
    private Integer threeDaysAgo;

    /**
     * 三天前完成订单总数
     */
    private Integer fourDaysAgo;

    /**
     * 四天前完成订单总数
     */
    private Integer fiveDaysAgo;

    /**
     * 五天前完成订单总数
     */
    private Integer sixDaysAgo;

    /**
     * 六天前完成订单总数
     */
    private Integer sevenDaysAgo;
}
