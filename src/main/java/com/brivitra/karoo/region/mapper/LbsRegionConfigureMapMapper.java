package com.brivitra.karoo.region.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.region.entity.LbsRegionConfigureMap;

/**
 * <p>
 * lbs_region_configure_map Mapper 接口
 * </p>
 *
 */
public interface LbsRegionConfigureMapMapper extends BaseMapper<LbsRegionConfigureMap> {

}
