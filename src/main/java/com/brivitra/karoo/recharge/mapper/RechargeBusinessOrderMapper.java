package com.brivitra.karoo.recharge.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.account.model.IndexAccountStatisticsQuery;
import com.brivitra.karoo.account.model.IndexAccountStatisticsVO;
import com.brivitra.karoo.recharge.entity.RechargeBusinessOrder;
import com.brivitra.karoo.recharge.model.RechargeOrderListQuery;

import java.util.List;

/**
 * <p>
 * 充值业务订单表 Mapper 接口
 * </p>
 *
 */
public interface RechargeBusinessOrderMapper extends BaseMapper<RechargeBusinessOrder> {

    /**
     * 客户充值订单列表
     * @param page
     * @param query
     * @return
     */
    List<RechargeBusinessOrder> queryCustomerRechargeOrder(Page<RechargeBusinessOrder> page, RechargeOrderListQuery query);

    /**
     * 统计充值订单金额，赠送金额数量
     * @param accountId
     * @param indexAccountStatisticsQuery
     * @return
     */
    IndexAccountStatisticsVO headQuarterIndexStatistics(Long accountId,IndexAccountStatisticsQuery indexAccountStatisticsQuery);


    /**
     * 统计充值订单金额，赠送金额数量
     * @param accountId
     * @param indexAccountStatisticsQuery
     * @return
     */
    IndexAccountStatisticsVO agentIndexStatistics(Long accountId, IndexAccountStatisticsQuery indexAccountStatisticsQuery);
}
