/*
 * Serves recharge rules through RechargeRuleMapper: one method returns an agent's rules with
 * coupon details, the other runs a filtered, paged rule query restricted to rows not marked
 * deleted.
 */
package com.brivitra.karoo.marketing.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.IzDeletedEnum;
import com.brivitra.karoo.marketing.entity.RechargeRule;
import com.brivitra.karoo.marketing.mapper.RechargeRuleMapper;
import com.brivitra.karoo.marketing.model.RechargeRuleListQuery;
import com.brivitra.karoo.marketing.model.RechargeRuleWithCouponVO;
import com.brivitra.karoo.marketing.service.IRechargeRuleService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RechargeRuleServiceImpl extends ServiceImpl<RechargeRuleMapper, RechargeRule> implements IRechargeRuleService {

    /**
     * Both custom queries below go through this injected mapper rather than the inherited CRUD
     * methods.
     */
    @Autowired
    private RechargeRuleMapper mapper;

    @Override
    public List<RechargeRuleWithCouponVO> listRuleWithCoupon(Long agentId) {
        // The mapper's list is returned as-is, with no filtering or check of agentId here.
        return mapper.listRuleWithCoupon(agentId);
    }

    /**
     * 根据条件查询充值规则
     */
    @Override
    public IPage<RechargeRule> queryRechargeRuleList(Page<RechargeRule> page,
        RechargeRuleListQuery query) {
        // This changes the caller's query object so the mapper only matches rows whose delete flag
        // is IzDeletedEnum.NO, and a null query throws NullPointerException here.
        query.setIzDelete(IzDeletedEnum.NO.value);
        // Passing page lets the mapper apply paging; the rows it returns become the page's
        // records, and setRecords returns that same page object.
        return page.setRecords(mapper.queryRechargeRuleList(page, query));
    }
}
