package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.CapacityPreferenceConfig;

/**
 * <p>
 * 偏好配置表 Mapper 接口
 * </p>
 *
 */
public interface CapacityPreferenceConfigMapper extends BaseMapper<CapacityPreferenceConfig> {

}
