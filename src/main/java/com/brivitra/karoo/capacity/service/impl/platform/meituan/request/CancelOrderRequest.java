/*
 * Adds deliveryId, mtPeisongId, an integer reason id and a free-text reason to the shared system
 * fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.request;

import lombok.Data;

/**
 * 取消订单
 */
@Data
public class CancelOrderRequest extends AbstractRequest {
    private Long deliveryId;
    private String mtPeisongId;
    private Integer cancelOrderReasonId;
    private String cancelReason;
}
