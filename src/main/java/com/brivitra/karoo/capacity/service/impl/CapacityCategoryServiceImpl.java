/*
 * Implements the category service with two mappers. The inherited baseMapper serves
 * CapacityCategory, including the custom transform query. The injected mapper reads the general
 * category table for listing and name lookup.
 */
package com.brivitra.karoo.capacity.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.entity.CapacityCategory;
import com.brivitra.karoo.capacity.entity.CapacityCategoryCommon;
import com.brivitra.karoo.capacity.mapper.CapacityCategoryCommonMapper;
import com.brivitra.karoo.capacity.mapper.CapacityCategoryMapper;
import com.brivitra.karoo.capacity.service.ICapacityCategoryService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CapacityCategoryServiceImpl extends ServiceImpl<CapacityCategoryMapper, CapacityCategory> implements ICapacityCategoryService {

    @Autowired
    private CapacityCategoryCommonMapper capacityCategoryCommonMapper;

    @Override
    public List<CapacityCategoryCommon> searchCommonCategoryList() {
        // No conditions are added, so the list holds every row of the general category table.
        LambdaQueryWrapper<CapacityCategoryCommon> wrapper = new LambdaQueryWrapper<>();
        return capacityCategoryCommonMapper.selectList(wrapper);
    }

    @Override
    public CapacityCategory transform(Long capacityTypeId, Long commonCategoryId) {
        // Only the case where both ids are null short-circuits to null. If just one is null, it is
        // still passed through to the mapper query.
        if (capacityTypeId == null && commonCategoryId == null) {
            return null;
        }
        return baseMapper.transform(capacityTypeId, commonCategoryId);
    }

    @Override
    public String getCategoryNameByCode(String code) {
        LambdaQueryWrapper<CapacityCategoryCommon> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(CapacityCategoryCommon::getCategoryCode, code);
        // No match returns null. When a row matches, the same selectOne query runs a second time
        // to read its name. MyBatis selectOne fails if more than one row has this code.
        return capacityCategoryCommonMapper.selectOne(wrapper) == null ? null :capacityCategoryCommonMapper.selectOne(wrapper).getCategoryName();
    }
}
