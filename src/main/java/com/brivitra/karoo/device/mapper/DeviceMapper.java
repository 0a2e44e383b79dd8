package com.brivitra.karoo.device.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.device.entity.Device;

/**
 * 设备配置信息 Mapper 接口
 *
 */
public interface DeviceMapper extends BaseMapper<Device> {

}
