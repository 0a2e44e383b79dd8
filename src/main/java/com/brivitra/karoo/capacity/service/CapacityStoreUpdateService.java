/*
 * MyBatis-Plus service for capacity_store_update rows, adding a list lookup by capacity id, store
 * id and enabled flag.
 */
package com.brivitra.karoo.capacity.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.capacity.entity.CapacityStoreUpdate;
import java.util.List;

public interface CapacityStoreUpdateService extends IService<CapacityStoreUpdate> {

    List<CapacityStoreUpdate> getByCapacityIdAndStoreId(Long capacityId, Long storeId, Integer enabled);
}
