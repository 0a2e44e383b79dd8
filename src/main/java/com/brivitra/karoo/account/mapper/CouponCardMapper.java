package com.brivitra.karoo.account.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.account.entity.CouponCard;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 收款易-代金券卡 Mapper 接口
 * </p>
 */
public interface CouponCardMapper extends BaseMapper<CouponCard> {

    /**
     * 分组查询用户优惠券并返回
     * 返回字段：批次id;剩余张数
     *
     * @param accountId
     */
    List<CouponCard> queryCouponCardListGroup(Page<CouponCard> page, @Param("accountId") Long accountId, @Param("status") Byte status, @Param("izLocked") Integer izLocked);

    List<CouponCard> queryCouponCardList(Page<CouponCard> page, @Param("accountId") Long accountId, @Param("couponCardBatchId") Long couponCardBatchId, @Param("status") Byte status, @Param("izLocked") Integer izLocked);

    /**
     * 分组查询用户失效优惠券并返回
     * 返回字段：批次id;剩余张数
     *
     * @param accountId
     */
    List<CouponCard> queryInvalidCouponCardListGroup(Page<CouponCard> page, @Param("accountId") Long accountId, @Param("status") Byte status, @Param("izLocked") Integer izLocked);

    /**
     * 查询最适合用的优惠券
     * 返回字段：优惠券卡号
     *
     * @param accountId
     */
    List<CouponCard> querySuitestCoupon(Long accountId, Integer status, Integer izLocked);


    /**
     * 查询用户拥有的所有优惠券数量
     *
     * @param accountId
     */
    Integer countHasAllCoupon(Long accountId);

    /**
     * 查询用户可用优惠券
     *
     * @param accountId
     */
    List<CouponCard> queryAvailableCouponCardListGroup(@Param("page") Page<CouponCard> page, @Param("accountId") Long accountId);

    /**
     * 获取剩余张数分组信息
     *
     * @param status
     * @param endTime
     * @param batchId
     * @param accountId
     * @return
     */
    List<Long> countGroupCoupon(@Param("status") Byte status, @Param("endTime") String endTime, @Param("batchId") Long batchId, @Param("accountId") Long accountId);

    /**
     * 查询用户可用优惠券总数
     *
     * @param accountId
     */
    Integer countHasValidCoupon(Long accountId);

    /**
     * 查询用户可用的优惠券列表
     *
     * @param page
     * @param accountId
     */
    List<CouponCard> queryUseableCouponList(Page<CouponCard> page, Long accountId);

    /**
     * 查询用户失效分组优惠券
     *
     * @param status
     * @param endTime
     * @param batchId
     * @param accountId
     * @param izLocked
     */
    List<Long> countInvalidGroupCoupon(Byte status, String endTime, Long batchId, Long accountId, Integer izLocked);

    /**
     * 查询批次优惠券张数
     *
     * @param batchId
     */
    Integer countBatchHasCoupon(Long batchId);

    /**
     * 检测优惠券过期
     *
     */
    void checkOverdue();

    /**
     * 根据充值订单查询优惠券ID
     *
     * @param rechargeOrderId
     * @param accountId
     */
    List<Long> listByRechargeNumber(Long rechargeOrderId, Long accountId);

    /**
     * The list is bound under the name couponCardList, which the insert statement reads. Renaming
     * either side breaks it. Being an insert, the Integer result is the affected row count.
     */
    Integer insertBatch(@Param("couponCardList") List<CouponCard> couponCardList);
}
