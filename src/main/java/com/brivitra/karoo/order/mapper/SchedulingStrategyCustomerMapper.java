package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.SchedulingStrategyCustomer;

/**
 * 调度策略城市绑定商户Mapper接口
 */
public interface SchedulingStrategyCustomerMapper extends BaseMapper<SchedulingStrategyCustomer> {

}
