package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 取消配送
 */
@Data
public class FengNiaoKAPreCancelRequest{
    //蜂鸟订单ID
    @JsonProperty("order_id")
    @JSONField(name = "order_id")
    private String  orderId;

    //商家系统的订单ID
    @JsonProperty("partner_order_code")
    @JSONField(name = "partner_order_code")
    private String partnerOrderCode;

    //取消原因代码
    @JsonProperty("order_cancel_code")
    @JSONField(name = "order_cancel_code")
    private Integer orderCancelCode;

}
