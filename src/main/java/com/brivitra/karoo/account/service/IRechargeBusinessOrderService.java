package com.brivitra.karoo.account.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.recharge.entity.RechargeBusinessOrder;
import com.brivitra.karoo.account.model.IndexAccountStatisticsQuery;
import com.brivitra.karoo.recharge.model.RechargeOrderListQuery;
import com.brivitra.karoo.account.model.IndexAccountStatisticsVO;

/**
 * <p>
 * 商家充值订单 服务类
 * </p>
 */
public interface IRechargeBusinessOrderService extends IService<RechargeBusinessOrder> {

    /**
     * 分页获取充值订单列表
     *
     * @param page
     * @param command
     */
    IPage<RechargeBusinessOrder> queryRechargeOrder(Page<RechargeBusinessOrder> page, RechargeOrderListQuery command);

    /**
     * 总部获取首页统计信息
     *
     * @param query
     */
    IndexAccountStatisticsVO headQuarterIndexStatistics(IndexAccountStatisticsQuery query);

    /**
     * 代理商获取首页统计信息
     *
     * @param query
     */
    IndexAccountStatisticsVO agentIndexStatistics(IndexAccountStatisticsQuery query);
}
