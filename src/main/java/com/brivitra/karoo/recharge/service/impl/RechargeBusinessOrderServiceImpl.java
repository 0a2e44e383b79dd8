/*
 * Serves recharge orders through the MyBatis-Plus ServiceImpl base, adding a paged customer query
 * and two dashboard statistics calls. Both statistics methods set the query's nowDate to the start
 * of the current day. They then pass that query to the mapper with the constant first argument 1L.
 */
package com.brivitra.karoo.recharge.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.model.IndexAccountStatisticsQuery;
import com.brivitra.karoo.account.model.IndexAccountStatisticsVO;
import com.brivitra.karoo.recharge.entity.RechargeBusinessOrder;
import com.brivitra.karoo.recharge.mapper.RechargeBusinessOrderMapper;
import com.brivitra.karoo.recharge.model.RechargeOrderListQuery;
import com.brivitra.karoo.account.service.IRechargeBusinessOrderService;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 充值订单表 服务实现类
 * </p>
 *
 */
@Service
public class RechargeBusinessOrderServiceImpl extends ServiceImpl<RechargeBusinessOrderMapper, RechargeBusinessOrder> implements IRechargeBusinessOrderService {
    @Autowired
    private RechargeBusinessOrderMapper mapper;

    @Override
    public IPage<RechargeBusinessOrder> queryRechargeOrder(Page<RechargeBusinessOrder> page, RechargeOrderListQuery query) {
        // Returns the page it was given, with its records replaced by the mapper's result.
        return page.setRecords(mapper.queryCustomerRechargeOrder(page, query));
    }

    @Override
    public IndexAccountStatisticsVO headQuarterIndexStatistics(IndexAccountStatisticsQuery query) {
        Date today = new Date();
        String nowDate = DateFormatUtils.format(today, "yyyy-MM-dd HH:mm:ss");
        // Formats now as yyyy-MM-dd HH:mm:ss in the JVM default time zone, keeps the part before
        // the space and appends 00:00:00, giving midnight of today.
        query.setNowDate(nowDate.split(" ")[0] + " 00:00:00");
        return mapper.headQuarterIndexStatistics(1L, query);
    }

    @Override
    public IndexAccountStatisticsVO agentIndexStatistics(IndexAccountStatisticsQuery query) {
        Date today = new Date();
        String nowDate = DateFormatUtils.format(today, "yyyy-MM-dd HH:mm:ss");
        // Same midnight computation as headQuarterIndexStatistics, which overwrites any nowDate
        // the caller set.
        query.setNowDate(nowDate.split(" ")[0] + " 00:00:00");
        return mapper.agentIndexStatistics(1L, query);
    }
}
