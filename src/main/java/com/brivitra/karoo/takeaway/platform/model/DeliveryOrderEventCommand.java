/*
 * Lombok data holder for a delivery order number, platform id, dispatcher name and phone, distance
 * and fees.
 */
package com.brivitra.karoo.takeaway.platform.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class DeliveryOrderEventCommand {
    private String deliveryOrderNumber;
    private Long distributionPlatformId;
    private String dispatcherName;
    private String dispatcherPhone;
    private Integer distance;
    /**
     * Both fees are BigDecimal, so amounts keep exact decimal values.
     */
    private BigDecimal dispatcherFee;
    private BigDecimal serviceFee;
}
