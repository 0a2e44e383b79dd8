/*
 * Maps coupon-to-region link rows and adds two lookups: CouponEnabledRegion rows for an id, and
 * RegionCode rows for a batch id.
 */
package com.brivitra.karoo.coupon.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.coupon.entity.CouponEnabledRegion;
import com.brivitra.karoo.coupon.entity.CouponHasRegion;
import com.brivitra.karoo.coupon.model.RegionCode;

import java.util.List;

public interface CouponHasRegionMapper extends BaseMapper<CouponHasRegion> {
    List<CouponEnabledRegion> queryRegionList(Long id);
    List<RegionCode> queryRegionCode(Long batchId);
}
