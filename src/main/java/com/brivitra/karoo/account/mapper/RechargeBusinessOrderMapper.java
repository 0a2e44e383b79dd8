package com.brivitra.karoo.account.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.account.entity.RechargeBusinessOrder;
import com.brivitra.karoo.account.service.command.IndexAccountStatisticsQuery;
import com.brivitra.karoo.account.service.query.RechargeOrderListQuery;
import com.brivitra.karoo.account.service.vo.IndexAccountStatisticsVO;

import java.util.List;

/**
 * <p>
 * 商家充值订单 Mapper 接口
 * </p>
 */
public interface RechargeBusinessOrderMapper extends BaseMapper<RechargeBusinessOrder> {

    /**
     * 查询客户充值订单的列表
     */
    List<RechargeBusinessOrder> queryCustomerRechargeOrder(Page<RechargeBusinessOrder> page, RechargeOrderListQuery command);

    /**
     * 总部获取首页统计信息
     */
    IndexAccountStatisticsVO headQuarterIndexStatistics(Long affiliatedAgentId, IndexAccountStatisticsQuery query);

    /**
     * 代理商获取首页统计信息
     */
    IndexAccountStatisticsVO agentIndexStatistics(Long affiliatedAgentId, IndexAccountStatisticsQuery query);
}
