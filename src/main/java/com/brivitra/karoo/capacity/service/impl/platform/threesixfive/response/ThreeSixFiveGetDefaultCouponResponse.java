/*
 * Holds the 365 default-coupon reply. It carries the counts of usable coupons and discount
 * vouchers, plus the id, type, amount and discount of the offered coupon, all as strings.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response;

import lombok.Data;

/**
 * Lombok generates the accessors and toString for these fields.
 */
@Data
public class ThreeSixFiveGetDefaultCouponResponse extends ThreeSixFiveResponse {

    /**
     * 可用优惠券数量
     */
    private String availableCouponNum;

    /**
     * 可用折扣券数量
     */
    private String availableDiscountNum;

    /**
     * 可用优惠券编号
     */
    private String defCouId;

    /**
     * 可用优惠券类型
     */
    private String defCouType;


    /**
     * 可用优惠券金额
     */
    private String defCouCost;

    /**
     * 可用优惠券折扣
     */
    private String defCouDiscount;
}
