package com.brivitra.karoo.customer.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.customer.entity.Device;

/**
 *  设备mapper
 */
public interface DeviceMapper extends BaseMapper<Device> {

}
