package com.brivitra.karoo.takeaway.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.customer.model.DishAllocatedCommand;
import com.brivitra.karoo.customer.model.DishCountVO;
import com.brivitra.karoo.customer.model.DishListQuery;
import com.brivitra.karoo.device.model.PrintListVO;
import com.brivitra.karoo.takeaway.entity.Dish;

import java.util.List;

/**
 * <p>
 * 菜品表 服务类
 * </p>
 *
 */
public interface DishService extends IService<Dish> {

    /**
     * 查询未与打印机绑定的菜品列表
     * @param query 查询条件
     * @return 菜品列表
     */
    List<PrintListVO> list(DishListQuery query);

    /**
     * Returns dish counts for one shop and store as a DishCountVO. Both ids are boxed Long, so a
     * caller can pass null, and which one is required is not fixed by this signature.
     */
    DishCountVO dishCountQuery(Long shopId, Long storeId);

    /**
     * 菜品已分配
     *
     * @param command command
     */
    void allocated(DishAllocatedCommand command);

    /**
     * 刷新并保存菜品
     *
     * @param customerId customerId
     * @param storeId    storeId
     * @param agentId    agentId
     */
    void refreshAndSaveDish(Long customerId, Long storeId, Long agentId);
}
