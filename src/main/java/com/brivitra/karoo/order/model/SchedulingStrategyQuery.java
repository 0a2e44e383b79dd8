/*
 * Input to getSchedulingStrategy: code drives the region lookup, and customerId selects merchant
 * and agent rules.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

@Data
public class SchedulingStrategyQuery {
    /** 发货地区编码 */
    private String code;
    private Long customerId;
    private Long storeId;
}
