package com.brivitra.karoo.agent.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.agent.entity.CommissionRuleConfigure;

/**
 * 佣金规则配置 Mapper 接口
 */
public interface CommissionRuleConfigureMapper extends BaseMapper<CommissionRuleConfigure> {
}
