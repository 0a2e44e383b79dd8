/*
 * Service contract for CouponHasRegion, limited to the inherited MyBatis-Plus IService operations.
 */
package com.brivitra.karoo.monitoring.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.monitoring.entity.CouponHasRegion;

public interface CouponHasRegionService extends IService<CouponHasRegion> {

}
