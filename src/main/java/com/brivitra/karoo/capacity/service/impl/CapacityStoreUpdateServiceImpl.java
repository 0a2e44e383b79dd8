/*
 * Delegates a lookup of store update records by capacity id, store id and enabled flag to the
 * mapper, and otherwise inherits the generic ServiceImpl CRUD.
 */
package com.brivitra.karoo.capacity.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.entity.CapacityStoreUpdate;
import com.brivitra.karoo.capacity.mapper.CapacityStoreUpdateMapper;
import com.brivitra.karoo.capacity.service.CapacityStoreUpdateService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class CapacityStoreUpdateServiceImpl extends ServiceImpl<CapacityStoreUpdateMapper, CapacityStoreUpdate> implements CapacityStoreUpdateService {

    /**
     * The filtering, including how the enabled value is applied, happens entirely in the mapper's
     * own query.
     */
    @Override
    public List<CapacityStoreUpdate> getByCapacityIdAndStoreId(Long capacityId, Long storeId,
            Integer enabled) {
        return baseMapper.getByCapacityIdAndStoreId(capacityId,storeId,enabled);
    }
}
