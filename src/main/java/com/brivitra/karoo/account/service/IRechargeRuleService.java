package com.brivitra.karoo.account.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.account.entity.RechargeRule;
import com.brivitra.karoo.account.service.query.RechargeRuleListQuery;
import com.brivitra.karoo.account.service.vo.RechargeRuleWithCouponVO;

import java.util.List;

/**
 * <p>
 * 收款易-商家充值规则表 服务类
 * </p>
 */
public interface IRechargeRuleService extends IService<RechargeRule> {

    /**
     * 获取有效充值规则
     *
     * @param affiliatedAgentId
     */
    List<RechargeRuleWithCouponVO> listRuleWithCoupon(Long affiliatedAgentId);

    /**
     * 分页查询充值规则
     *
     * @param page
     * @param command
     */
    IPage<RechargeRule> queryRechargeRuleList(Page<RechargeRule> page, RechargeRuleListQuery command);
}
