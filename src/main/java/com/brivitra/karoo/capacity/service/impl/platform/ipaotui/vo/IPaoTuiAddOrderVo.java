/*
 * Extends the order-price result with the created order id under order_id; equality includes the
 * inherited fields because callSuper is true.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.vo;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 爱跑腿发布订单结果
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class IPaoTuiAddOrderVo extends IPaoTuiGetOrderPriceVo {
    @JSONField(name = "order_id")
    private String orderId;
}
