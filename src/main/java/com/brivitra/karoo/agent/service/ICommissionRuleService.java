package com.brivitra.karoo.agent.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.agent.entity.CommissionRule;
import com.brivitra.karoo.agent.model.CommissionRuleEventCommand;

/**
 * 佣金规则 服务类
 */
public interface ICommissionRuleService extends IService<CommissionRule> {

    /** 订单完成后按规则计算并记录代理商佣金 */
    void calculateCommission(CommissionRuleEventCommand commissionRuleEventCommand);
}
