/*
 * Business payload carrying just the order id, written under the key order_id.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 查询可用取消原因
 */
@Data
public class FengNiaoKAGetCancelReasonRequest {
    @JSONField(name = "order_id")
    private String orderId;
}
