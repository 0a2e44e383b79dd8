package com.brivitra.karoo.recharge.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.brivitra.karoo.recharge.entity.RechargeBusinessOrderRefund;
import com.brivitra.karoo.recharge.model.RefundOrderListQuery;

import java.util.List;

/**
 * <p>
 * 充值业务订单退款表 Mapper 接口
 * </p>
 *
 */
public interface RechargeBusinessOrderRefundMapper extends BaseMapper<RechargeBusinessOrderRefund> {

    /**
     * 客户退款订单列表
     * @param page
     * @param query
     * @return
     */
    List<RechargeBusinessOrderRefund> queryCustomerRefundOrder(IPage<RechargeBusinessOrderRefund> page, RefundOrderListQuery query);
}
