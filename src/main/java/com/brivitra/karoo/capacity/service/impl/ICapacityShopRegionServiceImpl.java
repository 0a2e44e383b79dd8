/*
 * Spring service for CapacityShopRegion entities that adds no methods of its own. It offers only
 * the CRUD inherited from ServiceImpl through CapacityShopRegionMapper, and declares its own
 * logger.
 */
package com.brivitra.karoo.capacity.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.entity.CapacityShopRegion;
import com.brivitra.karoo.capacity.mapper.CapacityShopRegionMapper;
import com.brivitra.karoo.capacity.service.ICapacityShopRegionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 商户和划区服务 服务实现类
 * </p>
 *
 */
@Service
public class ICapacityShopRegionServiceImpl extends ServiceImpl<CapacityShopRegionMapper, CapacityShopRegion> implements ICapacityShopRegionService {
    private static final Logger log = LoggerFactory.getLogger(ICapacityShopRegionServiceImpl.class);
}
