/*
 * MyBatis-Plus mapper for capacity store change records, adding one lookup to BaseMapper's CRUD.
 */
package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.CapacityStoreUpdate;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 运力门店变更信息 Mapper 接口
 * </p>
 *
 */
public interface CapacityStoreUpdateMapper extends BaseMapper<CapacityStoreUpdate> {

    List<CapacityStoreUpdate> getByCapacityIdAndStoreId(@Param("capacityId") Long capacityId, @Param("storeId") Long storeId, @Param("enabled") Integer enabled);
}
