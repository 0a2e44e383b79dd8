package com.brivitra.karoo.coupon.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.coupon.entity.CouponCard;
import com.brivitra.karoo.coupon.model.QueryUseableCouponListCommand;

import java.util.List;

/**
 * <p>
 * 优惠券表 服务类
 * </p>

 */
public interface ICouponCardService extends IService<CouponCard> {

    /**
     * 查询C端有效优惠券列表，以批次分组
     * @param page
     * @param userId
     * @param status
     * @return
     */
    IPage<CouponCard> queryCouponCardListGroup(Page<CouponCard> page, Long userId, Byte status);

    /**
     *
     * @param page
     * @param userId
     * @param batchId
     * @param status
     * @return
     */
    IPage<CouponCard> queryCouponCardList(Page<CouponCard> page, Long userId, Long batchId, Byte status);

    /**
     * 查询C端失效优惠券列表，以批次分组
     * @param page
     * @param userId
     * @param status
     * @return
     */
    IPage<CouponCard> queryInvalidCouponCardListGroup(Page<CouponCard> page, Long userId, Byte status);

    /**
     * 根据批次ID删除相关优惠券
     * @param couponCard
     * @return
     */
    Integer deleteById(CouponCard couponCard);

    /**
     * 查询最适合的优惠券
     * @param merchantId
     * @param couponType
     * @param batchId
     * @return
     */
    CouponCard querySuitestCoupon(Long merchantId, String couponType, Long batchId);

    /**
     * 查询消费者拥有某批次优惠券的数量
     * @param batchId
     * @return
     */
    Integer countHasAllCoupon(Long batchId);

    /**
     * 查询客户有效优惠券的数量
     * @param userId
     * @return
     */
    Integer countHasValidCoupon(Long userId);

    /**
     * Unlike the other grouped queries in this interface, this one takes no status argument.
     */
    IPage<CouponCard> queryAvailableCouponCardListGroup(Page<CouponCard> page, Long userId);

    /**
     * 查询可用的总部优惠券数量
     * @param type
     * @param couponType 总部优惠券
     * @param merchantId
     * @param batchId
     * @return
     */
    List<Long> countGroupCoupon(Byte type, String couponType, Long merchantId, Long batchId);

    /**
     * 查询可用的分部优惠券数量
     * @param type
     * @param couponType 总部优惠券
     * @param merchantId
     * @param shopId
     * @param source
     * @return
     */
    List<Long> countInvalidGroupCoupon(Byte type, String couponType, Long merchantId, Long shopId, Integer source);

    /**
     * The page argument carries the paging, and the command carries the filters.
     */
    IPage<CouponCard> queryUseableCouponList(Page<CouponCard> page, QueryUseableCouponListCommand command);

    /**
     * Returns a boxed Integer, so callers that unbox it must be ready for null.
     */
    Integer countBatchHasCoupon(Long batchId, Long userId);

    /**
     * 定时任务，将所有已经过期的相关优惠券，改变状态
     */
    void checkOverdue();

    /**
     * Returns a list of Long values, not CouponCard rows, unlike the query methods above.
     */
    List<Long> listByRechargeNumber(Long rechargeNumber);
}
