package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.SchedulingStrategyAgent;

/**
 * 调度策略城市绑定代理商Mapper接口
 */
public interface SchedulingStrategyAgentMapper extends BaseMapper<SchedulingStrategyAgent> {

}
