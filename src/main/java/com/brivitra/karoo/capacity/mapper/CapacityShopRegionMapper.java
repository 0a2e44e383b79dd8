package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.CapacityShopRegion;

/**
 * <p>
 * 运力下门店范围
 * </p>
 *
 */
public interface CapacityShopRegionMapper extends BaseMapper<CapacityShopRegion> {

}
