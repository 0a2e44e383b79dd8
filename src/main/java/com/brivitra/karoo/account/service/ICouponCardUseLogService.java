/*
 * Service contract for coupon use-log rows: IService CRUD plus one paged verification-log query.
 */
package com.brivitra.karoo.account.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.account.entity.CouponCardUseLog;
import com.brivitra.karoo.account.service.query.BatchVerifyLogListQuery;

/**
 * <p>
 * 优惠券使用记录表 服务类
 * </p>
 */
public interface ICouponCardUseLogService extends IService<CouponCardUseLog> {

    /**
     * Takes the caller's Page and returns a Page of log rows matching the query's filters.
     */
    Page<CouponCardUseLog> queryCouponCardBatchVerifyLogList(Page<CouponCardUseLog> objectPage, BatchVerifyLogListQuery command);
}
