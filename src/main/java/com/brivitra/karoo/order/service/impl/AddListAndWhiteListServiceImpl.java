/*
 * Builds lambda query conditions on the entity's columns and runs them through the inherited
 * getOne and page helpers, keeping no state between calls.
 */
package com.brivitra.karoo.order.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.CostTypeEnum;
import com.brivitra.karoo.order.entity.AddListAndWhiteList;
import com.brivitra.karoo.order.mapper.AddListAndWhiteListMapper;
import com.brivitra.karoo.order.service.AddListAndWhiteListService;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 */
@Service
public class AddListAndWhiteListServiceImpl extends ServiceImpl<AddListAndWhiteListMapper, AddListAndWhiteList> implements AddListAndWhiteListService {

    /**
     * Every condition is added unconditionally, so a null id, type or flag is still part of the
     * query rather than skipped.
     */
    @Override
    public AddListAndWhiteList getByUserIdAndType(Long customerIdOrAgentId, Integer type, Integer izWhiteList, CostTypeEnum costTypeEnum) {
        LambdaQueryWrapper<AddListAndWhiteList> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(AddListAndWhiteList::getCustomerIdOrAgentId,customerIdOrAgentId);
        queryWrapper.eq(AddListAndWhiteList::getUserType,type);
        queryWrapper.eq(AddListAndWhiteList::getIzWhiteList,izWhiteList);
        // costTypeEnum must not be null, since its value field is read directly.
        queryWrapper.eq(AddListAndWhiteList::getCostType, costTypeEnum.value);
        // Throws if more than one row matches and returns null if none do, so each id, type, flag
        // and cost type combination needs at most one row.
        return getOne(queryWrapper);
    }

    @Override
    public IPage<AddListAndWhiteList> getListByUserIdAndType(Page page, Long customerIdOrAgentId, Integer type, Integer izWhiteList) {
        LambdaQueryWrapper<AddListAndWhiteList> queryWrapper = new LambdaQueryWrapper<>();
        // Each filter is added only for a non-null argument; e.g. type 1 with the others null
        // lists all rows with userType 1.
        if(customerIdOrAgentId!=null){
            queryWrapper.eq(AddListAndWhiteList::getCustomerIdOrAgentId,customerIdOrAgentId);
        }
        if(type!=null){
            queryWrapper.eq(AddListAndWhiteList::getUserType,type);
        }
        if(izWhiteList!=null) {
            queryWrapper.eq(AddListAndWhiteList::getIzWhiteList, izWhiteList);
        }
        return page(page,queryWrapper);
    }
}
