/*
 * Holds three string identifiers of a third-party delivery order, with Lombok-generated accessors.
 */
package com.brivitra.karoo.order.vo;

import lombok.Data;

/**
 * 第三方配送订单信息
 */
@Data
public class ThirdOrderVO {

    private String orderNumber;

    private String outOrderNumber;

    private String pickUpNumber;
}
