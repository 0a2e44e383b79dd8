package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.CapacityType;

/**
 * <p>
 * 运力模型配置表，管理员提供可选运力模型 Mapper 接口
 * </p>
 *
 */
public interface CapacityTypeMapper extends BaseMapper<CapacityType> {

}
