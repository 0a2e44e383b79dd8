/*
 * Declares lookups over add_list_and_white_list: one exact match on four filters, and a paged
 * listing where each filter is optional.
 */
package com.brivitra.karoo.order.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.contants.CostTypeEnum;
import com.brivitra.karoo.order.entity.AddListAndWhiteList;

/**
 * <p>
 *  服务类
 * </p>
 */
public interface AddListAndWhiteListService extends IService<AddListAndWhiteList> {

    /**
     * 获取用户对象
     * @param customerIdOrAgentId
     * @param type
     * @param izWhiteList
     * @param costTypeEnum
     * @return
     */
    AddListAndWhiteList getByUserIdAndType(Long customerIdOrAgentId, Integer type, Integer izWhiteList, CostTypeEnum costTypeEnum);

    /**
     * Null arguments are dropped from the filter, so passing only a page lists every row; cost
     * type is not filtered here.
     */
    IPage<AddListAndWhiteList> getListByUserIdAndType(Page page, Long customerIdOrAgentId, Integer type, Integer izWhiteList);
}
