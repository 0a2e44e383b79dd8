/*
 * Pairs a rule id and a count with one coupon card batch; Lombok supplies accessors, equality and
 * toString.
 */
package com.brivitra.karoo.recharge.model;

import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import lombok.Data;

@Data
public class MatchRuleRecord {
    private Long ruleId;
    private Integer num;
    private CouponCardBatch couponCardBatch;
}
