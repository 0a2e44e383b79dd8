/*
 * Service contract for CouponHasCapacity that inherits the MyBatis-Plus IService operations and
 * adds none.
 */
package com.brivitra.karoo.monitoring.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.monitoring.entity.CouponHasCapacity;

public interface CouponHasCapacityService extends IService<CouponHasCapacity> {

}
