/*
 * Names one delivery order to refresh by capacity, store and flag, its local order and delivery
 * ids, platform order number, customer, and valuation info held as text.
 */
package com.brivitra.karoo.capacity.command;

import com.brivitra.karoo.contants.CapacityFlagEnum;

import lombok.Data;

@Data
public class RefreshCapacityOrderStatusCommand {
    private Long capacityId;
    private Long storeId;
    private CapacityFlagEnum flagEnum;
    private Long deliveryId;
    private String orderNo;
    private String platOrderNo;
    private Long customerId;
    private String valuationInfo;
}
