/*
 * Lombok @Data request for verifying one coupon card, naming the card, the customer and the amount
 * to verify.
 */
package com.brivitra.karoo.coupon.model;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 优惠券核销
 */
@Data
public class CouponCardVerifyCommand {

    private Long couponCardId;

    private String businessNumber;

    private String customerPhone;

    private Byte accountType;

    private BigDecimal verifyAmount;
}
