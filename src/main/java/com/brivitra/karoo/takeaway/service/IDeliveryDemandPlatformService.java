package com.brivitra.karoo.takeaway.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.takeaway.entity.DeliveryDemandPlatform;

/**
 * <p>
 * 配送发单平台字典表 服务类
 * </p>
 *
 */
public interface IDeliveryDemandPlatformService extends IService<DeliveryDemandPlatform> {

}
