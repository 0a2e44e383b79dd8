/*
 * Provides the standard MyBatis-Plus CRUD methods for the rows linking external region ids to
 * local region ids, and adds no logic of its own.
 */
package com.brivitra.karoo.region.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.region.entity.LbsRegionConfigureMap;
import com.brivitra.karoo.region.mapper.LbsRegionConfigureMapMapper;
import com.brivitra.karoo.region.service.ILbsRegionConfigureMapService;

import org.springframework.stereotype.Service;

@Service
public class LbsRegionConfigureMapServiceImpl extends ServiceImpl<LbsRegionConfigureMapMapper, LbsRegionConfigureMap> implements ILbsRegionConfigureMapService {

}
