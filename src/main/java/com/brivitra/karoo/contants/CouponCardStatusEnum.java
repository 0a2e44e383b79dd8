/*
 * Status codes 0 to 3 for a user's coupon card. INVALID (3) is a grouping code that, by its label,
 * covers both used and expired cards.
 */
package com.brivitra.karoo.contants;

/**
 * 用户券卡状态枚举
 */
public enum CouponCardStatusEnum {

    NO_USE("未使用", 0),
    USED("已使用", 1),
    ABANDONED("已过期", 2),
    INVALID("已失效(包括已使用+已过期)", 3),
    ;

    public final String name;
    public final Integer value;

    CouponCardStatusEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
