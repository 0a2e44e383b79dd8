/*
 * Adds the order id, serialized as order_id, to the common fields, so it is included in the
 * signature too.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 爱跑腿-取消订单
 */
@Data
public class IPaoTuiCancelOrderRequest extends IPaoTuiRequest {
    @JSONField(name = "order_id")
    private String orderId;
}
