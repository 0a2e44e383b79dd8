package com.brivitra.karoo.monitoring.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 运力商券配置表管理
 *
 */
@Controller
@RequestMapping(value = "/couponHasCapacity")
public class CouponHasCapacityController {

}
