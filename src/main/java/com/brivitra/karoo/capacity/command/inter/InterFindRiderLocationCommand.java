/*
 * Identifies one delivery order, with its own-account param and valuation info, for a
 * rider-location lookup.
 */
package com.brivitra.karoo.capacity.command.inter;

import lombok.Data;

@Data
public class InterFindRiderLocationCommand {
    private Long capacityId;
    private String orderNo;
    private String ownParam;

    private String platOrderNo;

    private Long deliveryId;

    private String valuationInfo;
}
