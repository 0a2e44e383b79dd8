/*
 * Holds one write-off record for a coupon card: the card, its batch, the customer, the amounts
 * verified and refunded, and the time. Lombok generates its accessors.
 */
package com.brivitra.karoo.coupon.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class CouponCardBatchVerifyLogVO {

    private Long id;
    /**
     * 优惠卡ID
     */
    private Long couponCardId;

    /**
     * 优惠卡批次的唯一序列号
     */
    private String couponCardBatchNumber;

    /**
     * 客户手机号
     */
    private String customerPhone;

    /**
     * 核销金额
     */
    private BigDecimal verifyAmount;

    /**
     * 退款金额
     */
    private BigDecimal rebackAmount;

    /**
     * 核销时间
     */
    private Date verifyTime;

    /**
     * 优惠卡名称
     */
    private String couponCardName;

    /**
     * Not documented. It is a string number kept beside the numeric order id below.
     */
    private String businessNumber;

    private Long businessOrderId;

}
