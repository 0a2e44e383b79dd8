/*
 * Pairs an id and a count with a nested coupon card batch view.
 */
package com.brivitra.karoo.coupon.model;

import lombok.Data;

@Data
public class HeadQuarterCouponVO {
    private Long id;
    private Integer count;
    private CouponCardBatchVO cardBatchVO;
}
