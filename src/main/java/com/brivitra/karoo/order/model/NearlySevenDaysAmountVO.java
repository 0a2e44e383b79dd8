/*
 * Completed-order amounts for seven days, one BigDecimal field each, from today back to
 * sevenDaysAgo.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

import java.math.BigDecimal;

/**
 * Lombok generates getters and setters; fields have no default, so an unset day stays null, not
 * zero.
 */
@Data
public class NearlySevenDaysAmountVO {
    /**
     * 今日完成订单金额
     */
    private BigDecimal today;

    /**
     * 一天前完成订单金额
     */
    private BigDecimal yesterday;

    /**
     * 两天前完成订单金额
     */
    private BigDecimal threeDaysAgo;

    /**
     * 三天前完成订单金额
     */
    private BigDecimal fourDaysAgo;

    /**
     * 四天前完成订单金额
     */
    private BigDecimal fiveDaysAgo;

    /**
     * 五天前完成订单金额
     */
    private BigDecimal sixDaysAgo;

    /**
     * 六天前完成订单金额
     */
    private BigDecimal sevenDaysAgo;
}
