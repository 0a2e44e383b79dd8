/*
 * Holds the reply to adding a gratuity fee to an order. Fastjson binds each field to its
 * snake_case JSON key through JSONField: both order ids, the added and total gratuity amounts, and
 * a push time.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

@Data
public class AddOrderGratuityFeeResponse {
    /**
     * 顺丰订单号
     */
    @JSONField(name = "sf_order_id")
    private String sfOrderId;

    /**
     * 商家订单号
     */
    @JSONField(name = "shop_order_id")
    private String shopOrderId;

    /**
     * 小费加价
     */
    @JSONField(name = "gratuity_fee")
    private Integer gratuityFee;

    /**
     * 总小费价格
     */
    @JSONField(name = "total_gratuity_fee")
    private Integer totalGratuityFee;

    /**
     * PUSH时间(t)
     */
    @JSONField(name = "push_time")
    private Long pushTime;
}
