/*
 * Carries the input for creating a coupon card batch, with Lombok @Data generating its getters,
 * setters, equals, hashCode and toString.
 */
package com.brivitra.karoo.coupon.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class CouponCardBatchAddCommand {
    private Integer couponType;
    private String name;
    private Integer discountStrength;
    private BigDecimal maxAmount;
    private BigDecimal salePrice;
    private Integer availableDayAfterReceive;
    private List<Long> capacityList;
    private List<String> regionList;
}
