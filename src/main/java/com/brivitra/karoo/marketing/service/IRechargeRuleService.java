package com.brivitra.karoo.marketing.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.marketing.entity.RechargeRule;
import com.brivitra.karoo.marketing.model.RechargeRuleListQuery;
import com.brivitra.karoo.marketing.model.RechargeRuleWithCouponVO;

import java.util.List;

/**
 * @description:  充值规则 Service
 **/
public interface IRechargeRuleService extends IService<RechargeRule> {

    /**
     * 根据用户ID查询
     *
     * @param agentId 用户ID
     * @return List<RechargeRuleWithCouponVO>
     */
    List<RechargeRuleWithCouponVO> listRuleWithCoupon(Long agentId);

    /**
     * 根据条件查询充值规则
     */
    IPage<RechargeRule> queryRechargeRuleList(Page<RechargeRule> page, RechargeRuleListQuery query);
}
