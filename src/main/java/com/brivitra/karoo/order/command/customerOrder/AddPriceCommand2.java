/*
 * Request data for a price adjustment, with accessors, equality and toString generated by Lombok.
 */
package com.brivitra.karoo.order.command.customerOrder;

import com.brivitra.karoo.contants.CostTypeEnum;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class AddPriceCommand2 {
    private Long customerId;
    private Long agentId;
    private Long categoryId;
    private Long capacityId;
    private String receiveCode;
    private BigDecimal orderAmount;
    private Long distance;
    /**
     * Selects which cost kind the adjustment applies: markup, service fee or discount.
     */
    private CostTypeEnum costTypeEnum;
}
