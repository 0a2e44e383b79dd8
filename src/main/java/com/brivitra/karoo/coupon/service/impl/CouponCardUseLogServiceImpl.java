/*
 * Backs the paged listing of coupon verification and use records. The query object goes to the
 * custom mapper method, and the rows it returns become the records of the caller's page, which is
 * then returned.
 */
package com.brivitra.karoo.coupon.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.coupon.entity.CouponCardUseLog;
import com.brivitra.karoo.coupon.mapper.CouponCardUseLogMapper;
import com.brivitra.karoo.coupon.model.BatchVerifyLogListQuery;
import com.brivitra.karoo.coupon.service.ICouponCardUseLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
* @Description: 优惠券使用记录
*/
@Service
public class CouponCardUseLogServiceImpl extends ServiceImpl<CouponCardUseLogMapper, CouponCardUseLog> implements ICouponCardUseLogService {

    @Autowired
    CouponCardUseLogMapper useLogMapper;

    @Override
    public Page<CouponCardUseLog> queryCouponCardBatchVerifyLogList(Page<CouponCardUseLog> page, BatchVerifyLogListQuery query) {
        return page.setRecords(useLogMapper.queryCouponCardBatchVerifyLogList(page, query));
    }
}
