/*
 * Holds the fields of a pre-cancel order reply as a plain data holder. Lombok generates its
 * getters, setters, equals, hashCode and toString, and the snake_case field names carry through to
 * those accessors.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import java.util.List;

import lombok.Data;

@Data
public class PreCancelOrderResponse {

    private Integer order_type;                   // 订单类型
    private Integer promise_delivery_time;        // 约定配送时长
    private Integer delivery_type;                // 配送方式
    private Long expect_pickup_time;               // 期望取件时间
    private Long expect_time;                      // 期望时间
    private Integer shop_cancel_times;            // 门店取消次数
    private Integer free_cancel_times;            // 可免费取消次数
    private Integer is_cancel_charge_price_rule;  // 是否需要计算取消费用
    private Integer is_over_free_cancel_times;    // 是否超过免费取消次数
    private Integer is_deduction_fee;             // 是否有扣除的物流费用
    private Integer is_zero_price_order;          // 是否为 0 价格单
    private Integer deduction_fee;                // 扣除的物流费用
    private List<CancelChargePriceRule> cancel_charge_price_rule;
    /**
     * Unlike the boxed Integer flags above, this is a primitive: when unset it reads false rather
     * than null, so an absent value looks the same as an explicit false.
     */
    private boolean could_cancel;                 // 是否可以取消
    private Long push_time;                        // 推送时间戳
    private String sf_order_id;                   // 顺丰订单号
    private String shop_order_id;                 // 门店订单号
}
