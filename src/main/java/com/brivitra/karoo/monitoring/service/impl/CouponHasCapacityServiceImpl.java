/*
 * Spring service bean that fulfils CouponHasCapacityService entirely through MyBatis-Plus
 * ServiceImpl, which runs the generic CRUD and batch operations over CouponHasCapacityMapper.
 */
package com.brivitra.karoo.monitoring.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.monitoring.entity.CouponHasCapacity;
import com.brivitra.karoo.monitoring.mapper.CouponHasCapacityMapper;
import com.brivitra.karoo.monitoring.service.CouponHasCapacityService;

import org.springframework.stereotype.Service;

@Service
public class CouponHasCapacityServiceImpl extends ServiceImpl<CouponHasCapacityMapper, CouponHasCapacity> implements CouponHasCapacityService {

}
