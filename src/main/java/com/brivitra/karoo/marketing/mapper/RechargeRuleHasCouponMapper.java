package com.brivitra.karoo.marketing.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.marketing.entity.RechargeRuleHasCoupon;

/**
 * <p>
 * 充值规则关联卡券 Mapper 接口
 * </p>
 *
 */
public interface RechargeRuleHasCouponMapper extends BaseMapper<RechargeRuleHasCoupon> {

}
