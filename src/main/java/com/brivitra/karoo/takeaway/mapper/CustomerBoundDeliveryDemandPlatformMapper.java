/*
 * Reads and writes customer-bound delivery platform rows: BaseMapper supplies single-table CRUD,
 * and the declared queries return paged view objects for the platform list and the agent list,
 * plus the rows matching a shop id and platform id.
 */
package com.brivitra.karoo.takeaway.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.model.CustomerBoundDeliveryDemandPlatformVO;
import com.brivitra.karoo.takeaway.model.DeliveryDemandPlatformListQuery;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CustomerBoundDeliveryDemandPlatformMapper extends BaseMapper<CustomerBoundDeliveryDemandPlatform> {
    /**
     * 配送平台列表页
     * @param page
     * @param deliveryDemandPlatformListQuery
     * @return
     */
    IPage<CustomerBoundDeliveryDemandPlatformVO> list(Page page, @Param("deliveryDemandPlatformListQuery") DeliveryDemandPlatformListQuery deliveryDemandPlatformListQuery);

    /**
     * 服务商配送平台列表页
     * @param page
     * @param deliveryDemandPlatformListQuery
     * @return
     */
    IPage<CustomerBoundDeliveryDemandPlatformVO> listByAgent(Page page, @Param("deliveryDemandPlatformListQuery") DeliveryDemandPlatformListQuery deliveryDemandPlatformListQuery);


    /**
     * 根据门店id，平台id查询注册饿了么账户
     * @param shopId 门店id
     * @return 注册饿了么账户
     */
    List<CustomerBoundDeliveryDemandPlatform> getEleByShopId(@Param("shopId") String shopId,@Param("platformId") Long platformId);
}
