package com.brivitra.karoo.account.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.recharge.entity.RechargeBusinessOrderRefund;
import com.brivitra.karoo.recharge.model.RefundOrderListQuery;

/**
 * <p>
 * 商家充值退款订单表 服务类
 * </p>
 */
public interface IRechargeBusinessOrderRefundService extends IService<RechargeBusinessOrderRefund> {

    /**
     * 分页获取退款订单列表
     *
     * @param page
     * @param query
     */
    IPage<RechargeBusinessOrderRefund> queryCustomerRefundOrder(IPage<RechargeBusinessOrderRefund> page, RefundOrderListQuery query);
}
