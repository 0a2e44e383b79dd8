/*
 * Adds the created order id, read from order_id, to the common fields code, msg, sign and
 * business_data.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 下单响应
 */
@Data
public class FengNiaoKACreateOrderResponse extends FengNiaoKAResponse {
    @JSONField(name = "order_id")
    private String orderId;
}
