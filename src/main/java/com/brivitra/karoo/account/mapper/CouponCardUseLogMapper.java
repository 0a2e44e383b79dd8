/*
 * MyBatis-Plus mapper for coupon card use-log rows: it inherits basic CRUD from BaseMapper and
 * adds one paged query for batch verification logs.
 */
package com.brivitra.karoo.account.mapper;

import com.baomidou.mybatisplus.annotation.SqlParser;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.account.entity.CouponCardUseLog;
import com.brivitra.karoo.account.service.query.BatchVerifyLogListQuery;

import java.util.List;

/**
 * <p>
 * 优惠券使用记录表 Mapper 接口
 * </p>
 */
public interface CouponCardUseLogMapper extends BaseMapper<CouponCardUseLog> {

    /**
     * With filter = true, MyBatis-Plus SQL parser interceptors skip this statement, so its SQL is
     * not rewritten by them.
     */
    @SqlParser(filter = true)
    List<CouponCardUseLog> queryCouponCardBatchVerifyLogList(Page<CouponCardUseLog> page, BatchVerifyLogListQuery query);

}
