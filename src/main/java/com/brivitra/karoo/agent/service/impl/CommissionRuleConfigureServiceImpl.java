package com.brivitra.karoo.agent.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.agent.entity.CommissionRuleConfigure;
import com.brivitra.karoo.agent.mapper.CommissionRuleConfigureMapper;
import com.brivitra.karoo.agent.service.ICommissionRuleConfigureService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 佣金规则配置 服务实现类
 * </p>
 *
 */
@Service
public class CommissionRuleConfigureServiceImpl extends ServiceImpl<CommissionRuleConfigureMapper, CommissionRuleConfigure> implements ICommissionRuleConfigureService {

}
