package com.brivitra.karoo.coupon.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.coupon.entity.CouponHasRegion;

/**
 * <p>
 * 优惠券限制地区 服务类
 * </p>
 *
 */
public interface CouponHasRegionService extends IService<CouponHasRegion> {

}
