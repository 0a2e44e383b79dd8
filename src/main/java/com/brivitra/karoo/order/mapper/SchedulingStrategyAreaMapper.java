package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.SchedulingStrategyArea;

/**
 * 调度策略城市绑定运力平台Mapper接口
 */
public interface SchedulingStrategyAreaMapper extends BaseMapper<SchedulingStrategyArea> {

}
