/*
 * Serves recharge refund records through the MyBatis-Plus ServiceImpl base and adds one paged
 * customer refund query that runs through the mapper's own SQL.
 */
package com.brivitra.karoo.recharge.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.recharge.entity.RechargeBusinessOrderRefund;
import com.brivitra.karoo.recharge.mapper.RechargeBusinessOrderRefundMapper;
import com.brivitra.karoo.recharge.model.RefundOrderListQuery;
import com.brivitra.karoo.account.service.IRechargeBusinessOrderRefundService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 充值退款记录表 服务实现类
 * </p>
 *
 */
@Service
public class RechargeBusinessOrderRefundServiceImpl extends ServiceImpl<RechargeBusinessOrderRefundMapper, RechargeBusinessOrderRefund> implements IRechargeBusinessOrderRefundService {
    @Autowired
    private RechargeBusinessOrderRefundMapper mapper;

    @Override
    public IPage<RechargeBusinessOrderRefund> queryCustomerRefundOrder(IPage<RechargeBusinessOrderRefund> page, RefundOrderListQuery query) {
        // The mapper receives the page for its paging, its result list becomes the page's records,
        // and the same page object is returned.
        return page.setRecords(mapper.queryCustomerRefundOrder(page, query));
    }
}
