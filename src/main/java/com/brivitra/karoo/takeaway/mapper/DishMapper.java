/*
 * Maps Dish rows through MyBatis-Plus BaseMapper and adds one query returning print-list rows
 * filtered by delivery platform id and store id.
 */
package com.brivitra.karoo.takeaway.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.device.model.PrintListQueryVO;
import com.brivitra.karoo.takeaway.entity.Dish;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DishMapper extends BaseMapper<Dish> {
    /**
     * 打印列表
     * @param deliveryPlatformId
     * @param storeId
     * @return
     */
    List<PrintListQueryVO> printList(@Param("deliveryPlatformId") Long deliveryPlatformId, @Param("storeId") Long storeId);
}
