package com.brivitra.karoo.account.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.account.entity.CouponCardBatch;
import com.brivitra.karoo.account.service.query.CouponCardBatchListQuery;
import com.brivitra.karoo.account.service.vo.CouponCardBatchVO;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 收款易-代金券卡批次表 服务类
 * </p>
 */
public interface ICouponCardBatchService extends IService<CouponCardBatch> {

    /**
     * 获取优惠券列表
     *
     */
    IPage<CouponCardBatch> queryCouponCardBatchList(Page<CouponCardBatch> page, CouponCardBatchListQuery query);

    /**
     * 加总部优惠券批次
     *
     * @param headCouponNums 批次信息集合
     */
    void addHeadCouponNum(List<Map<String, Integer>> headCouponNums);

    /**
     * 减总部优惠券批次
     *
     * @param headCouponNums 批次信息集合
     */
    void cutHeadCouponNum(List<Map<String, Integer>> headCouponNums);

    /**
     * 获取优惠券批次总数量
     */
    Integer countNums();

    /**
     * 查询券批次集合
     *
     * @param batchIdList
     * @param izAvailable
     * @param accountId
     * @return
     */
    List<CouponCardBatchVO> getCouponCardBatch(List<Long> batchIdList, String izAvailable, Long accountId);
}
