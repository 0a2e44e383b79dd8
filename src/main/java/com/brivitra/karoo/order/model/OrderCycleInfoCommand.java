/*
 * Cycle position, timing and capacity data for one delivery order, exposed through
 * Lombok-generated properties.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

/**
 * izLast is an Integer flag rather than a boolean, and every field stays null until set.
 */
@Data
public class OrderCycleInfoCommand {

    /**
     * 订单总周期数（第几单）
     */
    private Integer totalIndex;

    /**
     * 当前订单周期数（第几单）
     */
    private Integer nowIndex;

    /**
     * 订单开始时间
     */
    private Long startTime;

    /**
     * 限制时间
     */
    private Integer limitTime;

    /**
     * 运力类型
     */
    private Long capacityType;

    /**
     * 是否最后一单
     */
    private Integer izLast;

    /**
     * 配送单id
     */
    private Long deliveryOrderId;

}
