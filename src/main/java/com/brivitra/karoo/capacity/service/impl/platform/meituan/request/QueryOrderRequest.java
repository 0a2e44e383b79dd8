/*
 * Identifies an order by deliveryId and mtPeisongId on top of the shared system fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.request;

import lombok.Data;

/**
 * 查询订单状态 / 骑手位置
 */
@Data
public class QueryOrderRequest extends AbstractRequest {
    private Long deliveryId;
    private String mtPeisongId;
}
