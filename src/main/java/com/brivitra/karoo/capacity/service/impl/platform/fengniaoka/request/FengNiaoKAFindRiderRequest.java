/*
 * Business payload holding only the order id, serialized by fastjson under order_id.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 查询骑手位置
 */
@Data
public class FengNiaoKAFindRiderRequest {
    @JSONField(name = "order_id")
    private String orderId;
}
