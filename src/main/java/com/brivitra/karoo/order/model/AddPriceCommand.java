/*
 * Mutable Lombok data holder carrying customer, agent, category and capacity ids, a receive code,
 * a distance and the price-add type.
 */
package com.brivitra.karoo.order.model;

import com.brivitra.karoo.contants.AddPriceTypeEnum;

import lombok.Data;

@Data
public class AddPriceCommand {
    private Long customerId;
    private Long agentId;
    private Long categoryId;
    private Long capacityId;
    private String receiveCode;
    private Long distance;
    private AddPriceTypeEnum addPriceType;
}
