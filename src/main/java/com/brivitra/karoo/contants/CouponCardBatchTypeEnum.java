/*
 * The two coupon-card campaign kinds, each carried as a Byte code: 1 for full-reduction and 2 for
 * discount.
 */
package com.brivitra.karoo.contants;

/**
 * 券卡活动类型
 */
public enum CouponCardBatchTypeEnum {

    FULL_CUT_CARD("满减券",(byte)1),
    DISCOUNT_CARD("折扣券",(byte)2)
    ;

    public final String name;

    public final Byte value;

    private CouponCardBatchTypeEnum(final String name, final Byte value) {
        this.name = name;
        this.value = value;
    }
}
