/*
 * Category service contract. It adds three operations to the generic IService CRUD: listing
 * general categories, resolving a CapacityCategory from a capacity type and general category id,
 * and finding a general category's name by its code.
 */
package com.brivitra.karoo.capacity.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.capacity.entity.CapacityCategory;
import com.brivitra.karoo.capacity.entity.CapacityCategoryCommon;

import java.util.List;

public interface ICapacityCategoryService extends IService<CapacityCategory> {

    List<CapacityCategoryCommon> searchCommonCategoryList();

    CapacityCategory transform(Long capacityTypeId, Long commonCategoryId);

    String getCategoryNameByCode(String code);

}
