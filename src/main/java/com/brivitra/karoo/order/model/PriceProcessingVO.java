/*
 * Carries the fee amounts that make up an order's price, such as delivery, dispatch, service and
 * coupon discount; it holds no logic.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

import java.math.BigDecimal;

/**
 * Fields stay null until set through the Lombok-generated setters.
 */
@Data
public class PriceProcessingVO {
	/**
	 * 配送费
	 */
	private BigDecimal deliveryFee;
	/**
	 * 运力费
	 */
	private BigDecimal dispatchFee;
	/**
	 * 参与优惠的商品金额
	 */
	private BigDecimal participationDiscountAmount;
	/**
	 * 商品调价
	 */
	private BigDecimal addFee;
	/**
	 * 平台服务费
	 */
	private BigDecimal serviceFee;
	/**
	 * 优惠券优惠金额
	 */
	private BigDecimal couponDiscountFee;
}
