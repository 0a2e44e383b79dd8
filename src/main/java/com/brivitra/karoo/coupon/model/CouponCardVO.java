/*
 * Lombok @Data view of one coupon card, carrying its batch id, a batch snapshot and an
 * availability window as strings.
 */
package com.brivitra.karoo.coupon.model;

import com.brivitra.karoo.account.model.CouponCardBatchSnapShot;
import lombok.Data;

/**
 * 优惠券
 */
@Data
public class CouponCardVO {

    private Long id;

    private Long couponCardBatchId;

    private CouponCardBatchSnapShot snapShot;

    private String availableStartTime;

    private String availableEndTime;
}
