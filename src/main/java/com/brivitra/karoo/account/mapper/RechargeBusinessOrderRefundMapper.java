/*
 * MyBatis-Plus mapper for merchant recharge refund rows: it inherits CRUD from BaseMapper and adds
 * one paged refund list query driven by a RefundOrderListQuery.
 */
package com.brivitra.karoo.account.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.brivitra.karoo.account.entity.RechargeBusinessOrderRefund;
import com.brivitra.karoo.account.service.query.RefundOrderListQuery;

import java.util.List;

/**
 * <p>
 * 商家充值退款 Mapper 接口
 * </p>
 */
public interface RechargeBusinessOrderRefundMapper extends BaseMapper<RechargeBusinessOrderRefund> {

    /**
     * The IPage first argument lets a registered pagination interceptor apply paging, so the list
     * holds only the requested page.
     */
    List<RechargeBusinessOrderRefund> queryCustomerRefundOrder(IPage<RechargeBusinessOrderRefund> page,
                                                               RefundOrderListQuery query);
}
