/*
 * Maps coupon card use-log rows and adds one paged listing of redemption logs for a coupon batch.
 */
package com.brivitra.karoo.coupon.mapper;

import com.baomidou.mybatisplus.annotation.SqlParser;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.coupon.entity.CouponCardUseLog;
import com.brivitra.karoo.coupon.model.BatchVerifyLogListQuery;

import java.util.List;

public interface CouponCardUseLogMapper extends BaseMapper<CouponCardUseLog> {

    /**
     * 查询优惠券模板核销列表
     */
    @SqlParser(filter=true)
    List<CouponCardUseLog> queryCouponCardBatchVerifyLogList(Page<CouponCardUseLog> page, BatchVerifyLogListQuery batchVerifyLogListQuery);
}
