package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.CapacityUseToRegion;

/**
 * <p>
 * 定向区域可用表 Mapper 接口
 * </p>
 *
 */
public interface CapacityUseToRegionMapper extends BaseMapper<CapacityUseToRegion> {

}
