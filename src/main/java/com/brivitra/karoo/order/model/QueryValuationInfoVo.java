/*
 * Result of queryValuationInfo: the order id, number, delivery fee, tip and coupon card, plus a
 * list of QueryDeliveryOrderValuationVo in vo.
 */
package com.brivitra.karoo.order.model;

import com.brivitra.karoo.coupon.entity.CouponCard;
import java.math.BigDecimal;
import java.util.List;
import lombok.Data;

@Data
public class QueryValuationInfoVo {
    private Long id;
    private String orderNo;
    private BigDecimal deliveryFee;
    private BigDecimal tip;
    private CouponCard couponCard;
    private List<QueryDeliveryOrderValuationVo> vo;
}
