package com.brivitra.karoo.agent.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.agent.entity.AgentRegionInfo;

/**
 * 代理商所属区 服务类
 */
public interface IAgentRegionInfoService extends IService<AgentRegionInfo> {
}
