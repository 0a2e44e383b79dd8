/*
 * Argument of ICustomerOrderService.addTip: the order id and a tip amount.
 */
package com.brivitra.karoo.order.model;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class AddTipCommand {
    /** 订单id */
    private Long id;
    private BigDecimal tipAmount;
}
