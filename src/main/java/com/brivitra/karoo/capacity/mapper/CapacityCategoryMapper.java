/*
 * MyBatis-Plus mapper for CapacityCategory: inherited CRUD plus one custom query, transform.
 */
package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.CapacityCategory;

import org.apache.ibatis.annotations.Param;

public interface CapacityCategoryMapper extends BaseMapper<CapacityCategory> {

    CapacityCategory transform(@Param("capacityTypeId") Long capacityTypeId, @Param("commonCategoryId") Long commonCategoryId);

}
