/*
 * Maps coupon-to-capacity link rows and adds one query that returns CouponEnabledCapacity rows for
 * a given id.
 */
package com.brivitra.karoo.coupon.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.coupon.entity.CouponEnabledCapacity;
import com.brivitra.karoo.coupon.entity.CouponHasCapacity;

import java.util.List;

public interface CouponHasCapacityMapper extends BaseMapper<CouponHasCapacity> {
    List<CouponEnabledCapacity> queryCapacityList(Long id);
}
