/*
 * Declares MyBatis-Plus CRUD access to CouponHasCapacity rows, plus a per-coupon lookup that
 * returns CouponEnabledCapacity records instead.
 */
package com.brivitra.karoo.monitoring.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.account.entity.CouponEnabledCapacity;
import com.brivitra.karoo.monitoring.entity.CouponHasCapacity;

import java.util.List;

public interface CouponHasCapacityMapper extends BaseMapper<CouponHasCapacity> {

    List<CouponEnabledCapacity> queryCapacityList(Long couponId);
}
