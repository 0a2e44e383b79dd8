package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.DeliveryDemandPlatform;

/**
 * <p>
 * 配送需求平台 Mapper 接口
 * </p>
 *
 */
public interface DeliveryDemandPlatformMapper extends BaseMapper<DeliveryDemandPlatform> {

}
