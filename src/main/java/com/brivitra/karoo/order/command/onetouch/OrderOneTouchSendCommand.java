/*
 * Carries the identifiers needed to send one order to a delivery platform: the outer order number,
 * the platform's own delivery order number, a numeric platform code, and the store and customer
 * ids. Lombok generates the accessors, equality and toString.
 */
package com.brivitra.karoo.order.command.onetouch;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class OrderOneTouchSendCommand {

    /**
     * 外部订单号
     */
    private String outOrderNumber;

    /**
     * 第三方平台配送订单号
     */
    private String deliveryOrderNumber;

    /**
     * 配送平台
     */
    private Long deliveryDemandPlatform;

    /**
     * 店铺id
     */
    private Long storeId;

    /**
     * 商户id
     */
    private Long customerId;
}
