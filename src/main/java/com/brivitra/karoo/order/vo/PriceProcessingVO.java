/*
 * Groups an order's fee and discount amounts as BigDecimal fields; it holds values only and
 * computes no total.
 */
package com.brivitra.karoo.order.vo;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class PriceProcessingVO {

    private BigDecimal deliveryFee;

    private BigDecimal dispatchFee;

    private BigDecimal participationDiscountAmount;

    private BigDecimal addFee;

    private BigDecimal serviceFee;

    private BigDecimal couponDiscountFee;
}
