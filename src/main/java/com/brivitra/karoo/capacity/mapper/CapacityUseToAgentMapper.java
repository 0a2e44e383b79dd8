package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.CapacityUseToAgent;

/**
 * <p>
 * 运力对代理可见开关，是最高优先级开关 Mapper 接口
 * </p>
 *
 */
public interface CapacityUseToAgentMapper extends BaseMapper<CapacityUseToAgent> {

}
