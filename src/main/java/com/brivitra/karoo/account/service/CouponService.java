/*
 * Contract for the coupon workflow. It creates and edits coupon batches, issues single cards to a
 * merchant with an expiry, and lists batches, cards, per-batch card counts and verification logs
 * as paged VOs. For payment it picks a suitable card for an account, computes the discount for a
 * card and amount, verifies a card, and locks, swaps or unlocks cards. When
 * lockOrIfLockedChangeSameBatchCouponCardById finds the card already locked, it switches to
 * another card from the same batch and returns that card's id.
 */
package com.brivitra.karoo.account.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.brivitra.karoo.coupon.entity.CouponCard;
import com.brivitra.karoo.coupon.model.CouponCardBatchAddCommand;
import com.brivitra.karoo.coupon.model.CouponCardBatchEditCommand;
import com.brivitra.karoo.coupon.model.CouponCardVerifyCommand;
import com.brivitra.karoo.coupon.model.QueryUseableCouponListCommand;
import com.brivitra.karoo.coupon.model.BatchVerifyLogListQuery;
import com.brivitra.karoo.coupon.model.CouponCardBatchListQuery;
import com.brivitra.karoo.coupon.model.HeadQuarterCouponListQuery;
import com.brivitra.karoo.coupon.model.CouponCardBatchHasCouponVO;
import com.brivitra.karoo.coupon.model.CouponCardBatchVO;
import com.brivitra.karoo.coupon.model.CouponCardBatchVerifyLogVO;
import com.brivitra.karoo.coupon.model.CouponCardVO;
import com.brivitra.karoo.coupon.model.HeadQuarterCouponVO;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 优惠券
 */
public interface CouponService {

    /**
     * 添加优惠券批次
     *
     * @param command 批次信息
     */
    void addCouponCardBatch(CouponCardBatchAddCommand command);

    /**
     * 修改优惠券批次
     *
     * @param command 修改信息
     */
    void editCouponCardBatch(CouponCardBatchEditCommand command);

    /**
     * 查询优惠券批次列表
     *
     * @param query 批次信息
     */
    IPage<CouponCardBatchVO> queryCouponCardBatchList(CouponCardBatchListQuery query);

    /**
     * 查询优惠券批次以及该批次下达该状态的优惠券数
     */
    IPage<CouponCardBatchHasCouponVO> queryCouponCardBatchListAndCount(Long accountId, Byte status, Integer pageNo, Integer pageSize);

    /**
     * 添加优惠券
     */
    Long addCouponCard(Long merchantId, Long batchId, Date expireTime);

    /**
     * 查询优惠券批次核销记录
     *
     */
    IPage<CouponCardBatchVerifyLogVO> queryCouponCardBatchVerifyLog(BatchVerifyLogListQuery query);

    /**
     * 实际核销优惠券
     *
     * @param command 信息
     */
    void verifyCouponCard(CouponCardVerifyCommand command);

    /**
     * 查询优惠卡券列表记录
     *
     * @param accountId 账户id
     * @param status    优惠卡券状态
     */
    IPage<CouponCardVO> queryCouponCardList(Long accountId, Byte status, Long couponCardBatchId, Integer pageNo, Integer pageSize);

    /**
     * 计算优惠券最终叠加优惠金额
     *
     * @param couponCardId 优惠券id
     * @param amount       支付金额
     */
    BigDecimal computeCouponCardVerifyAmount(Long couponCardId, BigDecimal amount);

    /**
     * 查询最适合使用的优惠券
     *
     * @param accountId
     */
    CouponCard querySuitestCoupon(Long accountId);


    /**
     * 查询最适合使用的优惠券
     *
     * @param accountId
     */
    CouponCard querySuitestCoupon(Long accountId, String rechargeNumber, Long batchId);

    /**
     * 查询用户可用优惠券数量
     *
     * @param accountId
     */
    Integer countHasCoupon(Long accountId, Integer izLocked);


    /**
     * Returns CouponCard entities rather than VOs, and paging travels inside the command.
     * queryCouponCardList differs: it takes pageNo and pageSize as separate arguments.
     */
    IPage<CouponCard> queryUseableCouponList(QueryUseableCouponListCommand command);

    /**
     * Returns a paged list of HeadQuarterCouponVO. Both the filters and the paging come from the
     * query object.
     */
    IPage<HeadQuarterCouponVO> getHeadQuarterCoupons(HeadQuarterCouponListQuery query);

    /**
     * 解除优惠券锁定状态
     *
     * @param couponCardId
     */
    void unlockCouponCardById(Long couponCardId);

    /**
     * 查询优惠券信息
     *
     * @param accountId
     * @param couponCardId
     */
    CouponCard queryCouponCardById(Long accountId, Long couponCardId);

    /**
     * 锁定优惠券，若已锁定则更换为同批次优惠券
     *
     * @param couponCardId
     * @param accountId
     */
    Long lockOrIfLockedChangeSameBatchCouponCardById(Long couponCardId, Long accountId);
}
