package com.brivitra.karoo.account.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.account.entity.CouponCardBatch;
import com.brivitra.karoo.account.service.query.CouponCardBatchListQuery;

import java.util.List;

/**
 * <p>
 * 收款易-代金券卡批次表 Mapper 接口
 * </p>
 */
public interface CouponCardBatchMapper extends BaseMapper<CouponCardBatch> {

    /**
     * 获取优惠券列表
     */
    List<CouponCardBatch> queryCouponCardBatchList(Page<CouponCardBatch> page, CouponCardBatchListQuery query);

    /**
     * 获取优惠券批次总数量
     */
    Integer countNums();
}
