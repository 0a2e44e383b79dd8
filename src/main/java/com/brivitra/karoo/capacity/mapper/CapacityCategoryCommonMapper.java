/*
 * MyBatis-Plus mapper giving CapacityCategoryCommon only the generic BaseMapper CRUD and query
 * methods.
 */
package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.CapacityCategoryCommon;

public interface CapacityCategoryCommonMapper extends BaseMapper<CapacityCategoryCommon> {

}
