/*
 * Gives DeliveryDemandPlatform rows the generic MyBatis-Plus CRUD operations of BaseMapper, with
 * no queries of its own.
 */
package com.brivitra.karoo.takeaway.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.takeaway.entity.DeliveryDemandPlatform;

public interface DeliveryDemandPlatformMapper extends BaseMapper<DeliveryDemandPlatform> {
}
