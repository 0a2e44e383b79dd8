package com.brivitra.karoo.agent.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.agent.entity.CommissionRule;

/**
 * 佣金规则 Mapper 接口
 */
public interface CommissionRuleMapper extends BaseMapper<CommissionRule> {
}
