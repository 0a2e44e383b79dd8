package com.brivitra.karoo.coupon.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.coupon.entity.CouponHasCapacity;
import com.brivitra.karoo.coupon.mapper.CouponHasCapacityMapper;
import com.brivitra.karoo.coupon.service.CouponHasCapacityService;

import org.springframework.stereotype.Service;

/**
* @Description: 拥有运力的优惠券
*/
@Service
public class CouponHasCapacityServiceImpl extends ServiceImpl<CouponHasCapacityMapper, CouponHasCapacity> implements CouponHasCapacityService {

}
