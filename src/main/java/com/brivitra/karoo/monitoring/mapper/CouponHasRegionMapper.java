/*
 * Gives MyBatis-Plus CRUD access to CouponHasRegion rows and adds two list lookups: enabled
 * regions for a coupon id, and RegionCode records for a region code id.
 */
package com.brivitra.karoo.monitoring.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.account.entity.CouponEnabledRegion;
import com.brivitra.karoo.account.entity.RegionCode;
import com.brivitra.karoo.monitoring.entity.CouponHasRegion;

import java.util.List;

public interface CouponHasRegionMapper extends BaseMapper<CouponHasRegion> {

    List<CouponEnabledRegion> queryRegionList(Long couponId);

    List<RegionCode> queryRegionCode(Long regionCodeId);
}
