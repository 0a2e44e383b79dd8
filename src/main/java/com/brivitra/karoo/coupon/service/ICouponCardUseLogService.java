/*
 * MyBatis-Plus service for coupon verification log rows, adding to IService's CRUD a paged query
 * over a batch's verification log.
 */
package com.brivitra.karoo.coupon.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.coupon.entity.CouponCardUseLog;
import com.brivitra.karoo.coupon.model.BatchVerifyLogListQuery;

/**
 * <p>
 * 优惠券批次核销日志表 服务类
 * </p>
 *
 */
public interface ICouponCardUseLogService extends IService<CouponCardUseLog> {

    /**
     * Returns the concrete Page type rather than IPage, built from the given page and the
     * BatchVerifyLogListQuery filter.
     */
    Page<CouponCardUseLog> queryCouponCardBatchVerifyLogList(Page<CouponCardUseLog> page, BatchVerifyLogListQuery command);
}
