/*
 * Cancel body: order id, a numeric cancel reason id and the reason text, all written in snake_case
 * by fastjson.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.request;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class CancelOrderRequestBody {

    @JSONField(name = "order_id")
    private String orderId;
    @JSONField(name = "cancel_reason_id")
    private Integer cancelReasonId;
    @JSONField(name = "cancel_reason")
    private String cancelReason;
}
