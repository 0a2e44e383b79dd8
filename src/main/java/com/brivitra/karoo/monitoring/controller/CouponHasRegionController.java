package com.brivitra.karoo.monitoring.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 优惠地区配置详情表管理
 *
 */
@Controller
@RequestMapping(value = "/couponHasRegion")
public class CouponHasRegionController {

}
