/*
 * Internal request carrying a tip amount and note for an existing delivery order, located by
 * capacity, order numbers and delivery id, with city code and own-account param.
 */
package com.brivitra.karoo.capacity.command.inter;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class InterAdditionCommand {
    private Long capacityId;
    private String orderNo;
    private String cityCode;
    private BigDecimal tipAmount;
    private String note;
    private String ownParam;

    private String platOrderNo;

    private Long deliveryId;

    private String valuationInfo;
}
