package com.brivitra.karoo.account.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.account.entity.RechargeRule;
import com.brivitra.karoo.account.service.query.RechargeRuleListQuery;
import com.brivitra.karoo.account.service.vo.RechargeRuleWithCouponVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 收款易-商家充值规则表 Mapper 接口
 * </p>
 */
public interface RechargeRuleMapper extends BaseMapper<RechargeRule> {
    /**
     * 获取有效充值规则
     *
     * @param affiliatedAgentId
     */
    List<RechargeRuleWithCouponVO> listRuleWithCoupon(@Param("affiliatedAgentId") Long affiliatedAgentId);
    /**
     * 查询充值规则列表
     *
     * @param page
     * @param command
     */
    List<RechargeRule> queryRechargeRuleList(Page<RechargeRule> page, RechargeRuleListQuery command);
}
