package com.brivitra.karoo.marketing.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.marketing.entity.RechargeRuleHasCoupon;

/**
 * @description: 充值规则与优惠券的关联表Service
 **/
public interface IRechargeRuleHasCouponService extends IService<RechargeRuleHasCoupon> {
}
