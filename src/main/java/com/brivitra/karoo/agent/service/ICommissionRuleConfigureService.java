package com.brivitra.karoo.agent.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.agent.entity.CommissionRuleConfigure;

/**
 * 佣金规则配置 服务类
 */
public interface ICommissionRuleConfigureService extends IService<CommissionRuleConfigure> {
}
