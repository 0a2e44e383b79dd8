/*
 * Pairs an integer coupon id with a BigDecimal total amount; Lombok's @Data generates the
 * accessors.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class CouponInfoVo {

    private Integer couponId;

    private BigDecimal totalAmount;
}
