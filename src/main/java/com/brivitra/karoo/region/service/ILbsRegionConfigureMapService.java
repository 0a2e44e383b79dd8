package com.brivitra.karoo.region.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.region.entity.LbsRegionConfigureMap;

/**
 * <p>
 * lbs_region_configure_map 服务类
 * </p>
 *
 */
public interface ILbsRegionConfigureMapService extends IService<LbsRegionConfigureMap> {

}
