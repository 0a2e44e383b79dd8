/*
 * Binds an order's id, the accepting rider and that rider's phone, the price text, and an integer
 * state code.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.vo;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 爱跑腿订单详情
 */
@Data
public class IPaoTuiGetOrderInfoVo {
    @JSONField(name = "order_id")
    private String orderId;
    /** 接单骑手 */
    private String receive;
    @JSONField(name = "receive_phone")
    private String receiverPhone;
    /** 订单价格，如 "12.50元" */
    private String price;
    @JSONField(name = "state_code")
    private Integer stateCode;
}
