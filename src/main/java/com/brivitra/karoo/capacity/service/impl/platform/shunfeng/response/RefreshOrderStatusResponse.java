/*
 * Holds a refreshed order-status reply, which fastjson fills with the order id and a list of
 * status entries.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.List;

@Data
public class RefreshOrderStatusResponse {
    @JSONField(name = "sf_order_id")
    private String sforderId;
    @JSONField(name = "feed")
    private List<OrderStatus> feed;
}
