package com.brivitra.karoo.account.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.account.entity.RechargeRuleHasCoupon;

/**
 * <p>
 * 收款易-充值规则赠送优惠券表 服务类
 * </p>
 */
public interface IRechargeRuleHasCouponService extends IService<RechargeRuleHasCoupon> {

}
