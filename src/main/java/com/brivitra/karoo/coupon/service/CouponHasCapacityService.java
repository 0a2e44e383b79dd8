package com.brivitra.karoo.coupon.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.coupon.entity.CouponHasCapacity;

/**
 * <p>
 * 优惠券限制商户 服务类
 * </p>
 *
 */
public interface CouponHasCapacityService extends IService<CouponHasCapacity> {

}
