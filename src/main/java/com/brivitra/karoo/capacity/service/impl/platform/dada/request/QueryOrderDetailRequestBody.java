/*
 * Order status query body holding one order id, written as order_id.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.request;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class QueryOrderDetailRequestBody {

    @JSONField(name = "order_id")
    private String orderId;
}
