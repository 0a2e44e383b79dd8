package com.brivitra.karoo.agent.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.agent.entity.AgentPlaces;

/**
 * 代理商店铺 Mapper 接口
 *
 */
public interface AgentPlacesMapper extends BaseMapper<AgentPlaces> {

}
