/*
 * Lombok data holder that pairs a region code with its display name.
 */
package com.brivitra.karoo.coupon.entity;

import lombok.Data;

@Data
public class CouponEnabledRegion {
    private String code;
    private String name;
}
