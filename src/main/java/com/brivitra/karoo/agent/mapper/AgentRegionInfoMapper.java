package com.brivitra.karoo.agent.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.agent.entity.AgentRegionInfo;

/**
 * 代理商所属区 Mapper 接口
 */
public interface AgentRegionInfoMapper extends BaseMapper<AgentRegionInfo> {
}
