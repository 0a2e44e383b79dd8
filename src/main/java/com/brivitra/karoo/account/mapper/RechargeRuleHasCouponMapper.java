package com.brivitra.karoo.account.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.account.entity.RechargeRuleHasCoupon;

/**
 * <p>
 * 收款易-充值规则赠送优惠券表 Mapper 接口
 * </p>
 */
public interface RechargeRuleHasCouponMapper extends BaseMapper<RechargeRuleHasCoupon> {

}
