/*
 * Argument of ICustomerOrderService.editOrder: the order id, a coupon id and a tip amount.
 */
package com.brivitra.karoo.order.model;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class EditOrderCommand {
    /** 订单id */
    private Long id;
    private Long couponId;
    private BigDecimal tip;
}
