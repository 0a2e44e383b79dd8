package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.CapacitySubBrand;

/**
 * <p>
 * 运力可使用品牌 Mapper 接口
 * </p>
 *
 */
public interface CapacitySubBrandMapper extends BaseMapper<CapacitySubBrand> {

}
