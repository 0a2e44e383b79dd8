/*
 * Exposes the inherited MyBatis-Plus CRUD operations for rows linking recharge rules to coupon
 * batches through RechargeRuleHasCouponMapper, adding no methods of its own, and is registered as
 * a Spring bean.
 */
package com.brivitra.karoo.marketing.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.marketing.entity.RechargeRuleHasCoupon;
import com.brivitra.karoo.marketing.mapper.RechargeRuleHasCouponMapper;
import com.brivitra.karoo.marketing.service.IRechargeRuleHasCouponService;

import org.springframework.stereotype.Service;

@Service
public class RechargeRuleHasCouponServiceImpl extends ServiceImpl<RechargeRuleHasCouponMapper, RechargeRuleHasCoupon> implements IRechargeRuleHasCouponService {
}
