/*
 * MyBatis-Plus mapper for recharge rules that adds two custom queries to the inherited CRUD
 * methods.
 */
package com.brivitra.karoo.marketing.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.marketing.entity.RechargeRule;
import com.brivitra.karoo.marketing.model.RechargeRuleListQuery;
import com.brivitra.karoo.marketing.model.RechargeRuleWithCouponVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 充值规则表 Mapper 接口
 * </p>
 *
 */
public interface RechargeRuleMapper extends BaseMapper<RechargeRule> {

    /**
     * Lists rules together with their coupon data for the given affiliatedAgentId, which the
     * mapper SQL sees under that name.
     */
    List<RechargeRuleWithCouponVO> listRuleWithCoupon(@Param("affiliatedAgentId") Long affiliatedAgentId);

    /**
     * Passing a Page makes MyBatis-Plus paginate this query; the query object carries the filter
     * values.
     */
    List<RechargeRule> queryRechargeRuleList(Page<RechargeRule> page, RechargeRuleListQuery query);
}
