/*
 * Adds deliveryId, mtPeisongId, an integer tipAmount and a serialNumber to the shared app key,
 * timestamp and version.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.request;

import lombok.Data;

/**
 * 订单加小费
 */
@Data
public class AddTipRequest extends AbstractRequest {
    private Long deliveryId;
    private String mtPeisongId;
    private Integer tipAmount;
    private String serialNumber;
}
