/*
 * Uses OrderIdInfo for data, the same payload type the cancel reply carries.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.response;

import com.brivitra.karoo.capacity.service.impl.platform.meituan.vo.OrderIdInfo;
import lombok.Data;

/**
 * 创建订单响应
 */
@Data
public class CreateOrderResponse extends AbstractResponse {
    private OrderIdInfo data;
}
