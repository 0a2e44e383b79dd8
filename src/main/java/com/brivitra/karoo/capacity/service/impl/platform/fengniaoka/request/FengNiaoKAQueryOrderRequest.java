/*
 * Business payload with the single order id field, serialized as order_id.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 查询订单详情
 */
@Data
public class FengNiaoKAQueryOrderRequest {
    @JSONField(name = "order_id")
    private String orderId;
}
