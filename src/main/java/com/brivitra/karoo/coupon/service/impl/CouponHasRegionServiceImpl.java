package com.brivitra.karoo.coupon.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.coupon.entity.CouponHasRegion;
import com.brivitra.karoo.coupon.mapper.CouponHasRegionMapper;
import com.brivitra.karoo.coupon.service.CouponHasRegionService;

import org.springframework.stereotype.Service;

/**
* @Description: 拥有地区
*/
@Service
public class CouponHasRegionServiceImpl extends ServiceImpl<CouponHasRegionMapper, CouponHasRegion> implements CouponHasRegionService {

}
