/*
 * Request for a third party to cancel an order, carrying the platform and third-party order
 * numbers and a reason code.
 */
package com.brivitra.karoo.openapplication.model;

import lombok.Data;

/**
 * 第三方取消订单
 */
@Data
public class CancelOrderCommand {

    private String orderNumber;
    private String outOrderNumber;
    /** OrderCancelReasonEnum.code */
    private Integer reason;
}
