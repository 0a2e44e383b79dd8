/*
 * Holds an order's price quote, with Jackson mapping snake_case keys to fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.vo;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * @ClassName IPaoTuiGetOrderPriceVo
 * @Description 我取货获取订单价格
 **/
@Data
public class IPaoTuiGetOrderPriceVo {

    private BigDecimal price;

    @JsonProperty(value = "cut_price")
    private BigDecimal cutPrice;

    private String length;

    /**
     * Filled from the can_pay key, so serialised JSON uses can_pay rather than cutPay.
     */
    @JsonProperty(value = "can_pay")
    private BigDecimal cutPay;
}
