/*
 * Adds data typed as OrderStatusInfo to the shared code and message.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.response;

import com.brivitra.karoo.capacity.service.impl.platform.meituan.vo.OrderStatusInfo;
import lombok.Data;

/**
 * 查询订单状态响应
 */
@Data
public class QueryOrderResponse extends AbstractResponse {
    private OrderStatusInfo data;
}
