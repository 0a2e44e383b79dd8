package com.brivitra.karoo.agent.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.agent.entity.AgentRatioSetting;

/**
 * 代理商分佣比率设置 服务类
 */
public interface IAgentRatioSettingService extends IService<AgentRatioSetting> {
}
