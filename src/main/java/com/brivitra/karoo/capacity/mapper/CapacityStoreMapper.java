package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.CapacityStore;

/**
 * <p>
 * 运力下使用门店范围
 * </p>
 *
 */
public interface CapacityStoreMapper extends BaseMapper<CapacityStore> {

}
