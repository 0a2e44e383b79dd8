/*
 * Extends MyBatis-Plus BaseMapper to get generic CRUD for CouponCard and declares extra list,
 * count and update methods. The methods taking a Page first let the MyBatis-Plus pagination
 * interceptor limit each result and fill in the page total.
 */
package com.brivitra.karoo.coupon.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.coupon.entity.CouponCard;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CouponCardMapper extends BaseMapper<CouponCard> {

    List<CouponCard> queryCouponCardListGroup(Page<CouponCard> page, @Param("accountId") Long accountId, @Param("status") Byte status, @Param("izLocked") Integer izLocked);
    List<CouponCard> queryCouponCardList(Page<CouponCard> page, @Param("accountId") Long accountId, @Param("couponCardBatchId") Long couponCardBatchId, @Param("status") Byte status, @Param("izLocked") Integer izLocked);
    List<CouponCard> queryInvalidCouponCardListGroup(Page<CouponCard> page, @Param("accountId") Long accountId, @Param("status") Byte status, @Param("izLocked") Integer izLocked);
    List<CouponCard> querySuitestCoupon(Long id, Integer izAddedValue, Integer izLockedValue);
    Integer countHasAllCoupon(Long id);
    /**
     * The Page carries the name "page", and the pagination interceptor still finds it by type.
     */
    List<CouponCard> queryAvailableCouponCardListGroup(@Param("page")Page<CouponCard> page, @Param("accountId") Long accountId);
    List<Long> countGroupCoupon(@Param("status")Byte status, @Param("endTime")String endTime,  @Param("batchId")Long batchId, @Param("accountId")Long accountId);
    Integer countHasValidCoupon(Long id);
    List<CouponCard> queryUseableCouponList(Page<CouponCard> page, Long id);
    List<Long> countInvalidGroupCoupon(Byte status, String endTime, Long batchId, Long accountId, Integer izLocked);
    Integer countBatchHasCoupon(Long accountId, Long couponCardBatchId);
    void checkOverdue();
    List<Long> listByRechargeNumber(Long accountId, Long rechargeNumber);
    /**
     * A MyBatis insert returns the affected row count; the list is exposed to the statement as
     * couponCardList.
     */
    Integer insertBatch(@Param("couponCardList")List<CouponCard> couponCards);
}
