/*
 * Adds data typed as OrderIdInfo to the shared code, message and successIs check.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.response;

import com.brivitra.karoo.capacity.service.impl.platform.meituan.vo.OrderIdInfo;
import lombok.Data;

/**
 * 取消订单响应
 */
@Data
public class CancelOrderResponse extends AbstractResponse {
    private OrderIdInfo data;
}
