/*
 * Database access for Dish rows through BaseMapper CRUD, plus the printList query.
 */
package com.brivitra.karoo.customer.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.customer.entity.Dish;
import com.brivitra.karoo.customer.vo.PrintListQueryVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
public interface DishMapper extends BaseMapper<Dish> {

    List<PrintListQueryVO> printList(@Param("deliveryPlatformId") Long deliveryPlatformId, @Param("storeId") Long storeId);
}
