/*
 * Adds the new order id, read from order_id, to the code and message; equality includes those
 * inherited fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.laiqu.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 下单响应
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CreateOrderResponse extends BaseResponse {
    @JSONField(name = "order_id")
    private String orderId;
}
