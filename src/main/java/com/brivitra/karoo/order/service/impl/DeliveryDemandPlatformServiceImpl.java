package com.brivitra.karoo.order.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.order.entity.DeliveryDemandPlatform;
import com.brivitra.karoo.order.mapper.DeliveryDemandPlatformMapper;
import com.brivitra.karoo.order.service.IDeliveryDemandPlatformService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 配送平台表 服务实现类
 * </p>
 *
 */
@Service
public class DeliveryDemandPlatformServiceImpl extends ServiceImpl<DeliveryDemandPlatformMapper, DeliveryDemandPlatform> implements IDeliveryDemandPlatformService {

}
