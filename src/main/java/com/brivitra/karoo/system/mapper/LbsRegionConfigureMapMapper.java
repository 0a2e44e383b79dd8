package com.brivitra.karoo.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.system.entity.LbsRegionConfigureMap;

/**
 * @Description: lbs_region_configure_map接口
 */
public interface LbsRegionConfigureMapMapper extends BaseMapper<LbsRegionConfigureMap> {

}
