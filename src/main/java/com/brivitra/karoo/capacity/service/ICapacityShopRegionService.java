/*
 * MyBatis-Plus service for CapacityShopRegion rows with nothing beyond IService's generic CRUD.
 */
package com.brivitra.karoo.capacity.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.capacity.entity.CapacityShopRegion;

public interface ICapacityShopRegionService extends IService<CapacityShopRegion> {


}
