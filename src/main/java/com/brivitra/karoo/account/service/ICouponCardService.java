package com.brivitra.karoo.account.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.account.entity.CouponCard;
import com.brivitra.karoo.account.service.command.QueryUseableCouponListCommand;

import java.util.List;

/**
 * <p>
 * 收款易-代金券卡 服务类
 * </p>
 */
public interface ICouponCardService extends IService<CouponCard> {

    /**
     * 分组查询用户优惠券
     *
     * @param page
     * @param accountId
     * @param izLocked
     */
    IPage<CouponCard> queryCouponCardListGroup(Page<CouponCard> page, Long accountId, Byte izLocked);

    /**
     * 获取当前优惠券列表
     *
     * @param page
     * @param accountId
     * @param batchId
     * @param izLocked
     */
    IPage<CouponCard> queryCouponCardList(Page<CouponCard> page, Long accountId, Long batchId, Byte izLocked);

    /**
     * 分组查询用户失效优惠券
     *
     * @param page
     * @param accountId
     * @param izLocked
     */
    IPage<CouponCard> queryInvalidCouponCardListGroup(Page<CouponCard> page, Long accountId, Byte izLocked);

    /**
     * 删除优惠券
     *
     * @param recharge
     * @return
     */
    Integer deleteById(CouponCard recharge);

    /**
     * 查询最适合使用的优惠券
     *
     * @param accountId
     */
    CouponCard querySuitestCoupon(Long accountId, String endTime, Long recharge);

    /**
     * 查询用户优惠券总数量
     *
     * @param accountId
     */
    Integer countHasAllCoupon(Long accountId);

    /**
     * 查询用户可用优惠券数量
     *
     * @param accountId
     */
    Integer countHasValidCoupon(Long accountId);

    /**
     * 分组查询用户可用优惠券
     *
     * @param page
     * @param accountId
     */
    IPage<CouponCard> queryAvailableCouponCardListGroup(Page<CouponCard> page, Long accountId);

    /**
     * 获取剩余张数分组信息
     *
     * @param status
     * @param endTime
     * @param batchId
     * @param accountId
     * @return
     */
    List<Long> countGroupCoupon(Byte status, String endTime, Long batchId, Long accountId);

    /**
     * 获取失效卡券分组信息
     *
     * @param status
     * @param endTime
     * @param batchId
     * @param accountId
     * @param izLocked
     * @return
     */
    List<Long> countInvalidGroupCoupon(Byte status, String endTime, Long batchId, Long accountId, Integer izLocked);

    /**
     * 查询用户可用优惠券列表
     *
     * @param page
     * @param command
     */
    IPage<CouponCard> queryUseableCouponList(Page<CouponCard> page, QueryUseableCouponListCommand command);

    /**
     * 查询批次优惠券张数
     *
     * @param batchId
     */
    Integer countBatchHasCoupon(Long batchId, Long accountId);

    /**
     * 检测优惠券过期
     *
     */
    void checkOverdue();

    /**
     * 根据充值编号查询优惠券
     * @param rechargeNumber 充值编号
     * @return
     */
    List<Long> listByRechargeNumber(Long rechargeNumber);
}
