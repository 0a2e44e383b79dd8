/*
 * Internal cancel request for one delivery order: which capacity and order, a common cancel reason
 * enum with free-text detail, the own-account param and stored valuation info.
 */
package com.brivitra.karoo.capacity.command.inter;

import com.brivitra.karoo.contants.CapacityCancelReasonCommonEnum;

import lombok.Data;

@Data
public class InterCapacityCancelOrderCommand {
    private Long capacityId;
    private String orderNo;
    private String platOrderNo;

    private Long deliveryId;
    private CapacityCancelReasonCommonEnum commonEnum;
    private String ownParam;

    private String cancelReasonDetail;

    private String valuationInfo;
}
