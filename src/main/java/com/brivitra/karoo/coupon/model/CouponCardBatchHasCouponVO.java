/*
 * Pairs a coupon card batch with card ids, a count, a status and an availability window, as a
 * plain data holder.
 */
package com.brivitra.karoo.coupon.model;

import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class CouponCardBatchHasCouponVO {

    /**
     * 优惠卡数量
     */
    private Integer count;
    /**
     * 优惠卡状态
     */
    private Byte status;
    /**
     * 优惠券批次
     */
    private CouponCardBatchVO cardBatchVO;

    /**
     * 优惠卡ids
     */
    private List<Long> couponCardIds;

    /**
     * 优惠券可用起始时间
     */
    private Date availableStartTime;

    /**
     * 优惠券可用结束时间
     */
    private Date availableEndTime;

}
