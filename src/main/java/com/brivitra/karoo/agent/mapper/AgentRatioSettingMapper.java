package com.brivitra.karoo.agent.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.agent.entity.AgentRatioSetting;

/**
 * 代理商分佣比率设置 Mapper 接口
 */
public interface AgentRatioSettingMapper extends BaseMapper<AgentRatioSetting> {
}
