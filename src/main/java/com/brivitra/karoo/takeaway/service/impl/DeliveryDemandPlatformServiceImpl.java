package com.brivitra.karoo.takeaway.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.takeaway.entity.DeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.mapper.DeliveryDemandPlatformMapper;
import com.brivitra.karoo.takeaway.service.IDeliveryDemandPlatformService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class DeliveryDemandPlatformServiceImpl extends ServiceImpl<DeliveryDemandPlatformMapper, DeliveryDemandPlatform> implements IDeliveryDemandPlatformService {

}
