/*
 * Spring service bean backing CouponHasRegionService with MyBatis-Plus ServiceImpl, so the
 * inherited IService calls run through CouponHasRegionMapper with nothing added.
 */
package com.brivitra.karoo.monitoring.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.monitoring.entity.CouponHasRegion;
import com.brivitra.karoo.monitoring.mapper.CouponHasRegionMapper;
import com.brivitra.karoo.monitoring.service.CouponHasRegionService;

import org.springframework.stereotype.Service;

@Service
public class CouponHasRegionServiceImpl extends ServiceImpl<CouponHasRegionMapper, CouponHasRegion> implements CouponHasRegionService {

}
