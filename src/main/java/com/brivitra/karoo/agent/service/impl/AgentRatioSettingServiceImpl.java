/*
 * Provides the standard MyBatis-Plus create, read, update and delete operations for agent ratio
 * setting records through its mapper, adding no methods of its own.
 */
package com.brivitra.karoo.agent.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.agent.entity.AgentRatioSetting;
import com.brivitra.karoo.agent.mapper.AgentRatioSettingMapper;
import com.brivitra.karoo.agent.service.IAgentRatioSettingService;

import org.springframework.stereotype.Service;

@Service
public class AgentRatioSettingServiceImpl extends ServiceImpl<AgentRatioSettingMapper, AgentRatioSetting> implements IAgentRatioSettingService {


}
