/*
 * Adds the order id under order_id to the common fields that SignerUtil signs.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 爱跑腿-获取骑手位置
 */
@Data
public class IPaoTuiGetGPSRequest extends IPaoTuiRequest {
    @JSONField(name = "order_id")
    private String orderId;
}
