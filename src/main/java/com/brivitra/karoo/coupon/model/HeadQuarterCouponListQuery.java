/*
 * Paging plus name and coupon type filters, defaulting to page 1 of 10 rows.
 */
package com.brivitra.karoo.coupon.model;

import lombok.Data;

@Data
public class HeadQuarterCouponListQuery {
    private Integer pageNo = 1;
    private Integer pageSize = 10;
    private String name;
    private Integer couponType;
}
