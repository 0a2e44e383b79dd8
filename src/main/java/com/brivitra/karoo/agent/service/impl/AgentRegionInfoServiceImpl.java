package com.brivitra.karoo.agent.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.agent.entity.AgentRegionInfo;
import com.brivitra.karoo.agent.mapper.AgentRegionInfoMapper;
import com.brivitra.karoo.agent.service.IAgentRegionInfoService;

import org.springframework.stereotype.Service;

/**
 * @Description 代理商所属区服务实现类
 */
@Service
public class AgentRegionInfoServiceImpl extends ServiceImpl<AgentRegionInfoMapper, AgentRegionInfo> implements IAgentRegionInfoService {
}
