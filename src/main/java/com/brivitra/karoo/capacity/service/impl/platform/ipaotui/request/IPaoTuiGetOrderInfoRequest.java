/*
 * Adds the order number, serialized as order_id even though the field is named orderNo, to the
 * common fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 爱跑腿-获取订单详情
 */
@Data
public class IPaoTuiGetOrderInfoRequest extends IPaoTuiRequest {
    @JSONField(name = "order_id")
    private String orderNo;
}
