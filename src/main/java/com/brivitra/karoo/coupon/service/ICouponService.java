/*
 * Business-level coupon API, separate from the per-table MyBatis-Plus services. It covers creating
 * and editing batches, issuing cards, verifying cards and reading their logs, and customer-facing
 * queries for usable or best-suited coupons. Most methods take a command or query object, or raw
 * ids, and return either paged view objects or CouponCard entities. Locking and unlocking a card
 * are separate calls keyed by card id.
 */
package com.brivitra.karoo.coupon.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.brivitra.karoo.coupon.entity.CouponCard;
import com.brivitra.karoo.coupon.model.BatchVerifyLogListQuery;
import com.brivitra.karoo.coupon.model.CouponCardBatchAddCommand;
import com.brivitra.karoo.coupon.model.CouponCardBatchEditCommand;
import com.brivitra.karoo.coupon.model.CouponCardBatchHasCouponVO;
import com.brivitra.karoo.coupon.model.CouponCardBatchListQuery;
import com.brivitra.karoo.coupon.model.CouponCardBatchVO;
import com.brivitra.karoo.coupon.model.CouponCardBatchVerifyLogVO;
import com.brivitra.karoo.coupon.model.CouponCardVO;
import com.brivitra.karoo.coupon.model.CouponCardVerifyCommand;
import com.brivitra.karoo.coupon.model.HeadQuarterCouponListQuery;
import com.brivitra.karoo.coupon.model.HeadQuarterCouponVO;
import com.brivitra.karoo.coupon.model.QueryUseableCouponListCommand;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 优惠券相关接口
 */
public interface ICouponService {

    /**
     * 新增优惠券批次
     * @param command
     */
    void addCouponCardBatch(CouponCardBatchAddCommand command);

    /**
     * 编辑优惠券批次
     * @param command
     */
    void editCouponCardBatch(CouponCardBatchEditCommand command);

    /**
     * 查询所有优惠券批次列表
     * @param couponCardBatchListQuery
     * @return
     */
    IPage<CouponCardBatchVO> queryCouponCardBatchList(CouponCardBatchListQuery couponCardBatchListQuery);

    /**
     * 优惠券批次列表
     * @param userId
     * @return
     */
    IPage<CouponCardBatchHasCouponVO> queryCouponCardBatchListAndCount(Long userId, Byte status, Integer page, Integer size);

    /**
     * 发行优惠券
     */
    Long addCouponCard(Long merchantId, Long batchId, Date rechargeId);

    /**
     * 查询某一批次优惠券核销记录
     * @param command
     * @return
     */
    IPage<CouponCardBatchVerifyLogVO> queryCouponCardBatchVerifyLog(BatchVerifyLogListQuery command);

    /**
     * 优惠券核销
     * @param command
     */
    void verifyCouponCard(CouponCardVerifyCommand command);


    /**
     * Like queryCouponCardBatchListAndCount, it takes paging as raw page and size integers rather
     * than inside a query object.
     */
    IPage<CouponCardVO> queryCouponCardList(Long merchantId, Byte status, Long userId, Integer page, Integer size);

    /**
     * 计算优惠券的实际抵扣金额的服务
     * @param amount 需要优惠的金额
     * @param  couponCardId 优惠券ID
     * @return 优惠券的实际抵扣金额
     */
    BigDecimal computeCouponCardVerifyAmount(Long couponCardId,BigDecimal amount);

    /**
     * 查询最适合的优惠券，和实际抵扣
     * @param
     * @return
     */
    CouponCard querySuitestCoupon(Long userId);

    /**
     * 查询最适合的优惠券，和实际抵扣
     * @param
     * @return
     */
    CouponCard querySuitestCoupon(Long merchantId, String type, Long couponId);

    /**
     * The source argument is an Integer, while the status filters elsewhere in this interface are
     * Byte.
     */
    Integer countHasCoupon(Long batchId, Integer source);

    /**
     * 查询客户有效优惠券
     * @param command
     * @return
     */
    IPage<CouponCard> queryUseableCouponList(QueryUseableCouponListCommand command);

    /**
     * 查询总部优惠券列表
     * @param
     * @return
     */
    IPage<HeadQuarterCouponVO> getHeadQuarterCoupons(HeadQuarterCouponListQuery query);

    /**
     * Takes only the card id, so release is keyed by card and not by user or batch.
     */
    void unlockCouponCardById(Long couponCardId);

    CouponCard queryCouponCardById(Long couponCardId, Long userId);

    /**
     * Unlike unlockCouponCardById, it also takes a batch id and returns a Long instead of void.
     */
    Long lockOrIfLockedChangeSameBatchCouponCardById(Long couponCardId, Long batchId);
}
