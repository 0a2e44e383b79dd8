package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.order.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.order.query.DeliveryDemandPlatformListQuery;
import com.brivitra.karoo.order.vo.CustomerBoundDeliveryDemandPlatformVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 客户绑定的配送需求平台 Mapper 接口
 * </p>
 *
 */
public interface CustomerBoundDeliveryDemandPlatformMapper extends BaseMapper<CustomerBoundDeliveryDemandPlatform> {

    /**
     * 查询商户绑定的运力平台列表
     */
    IPage<CustomerBoundDeliveryDemandPlatformVO> list(Page page, @Param("deliveryDemandPlatformListQuery") DeliveryDemandPlatformListQuery deliveryDemandPlatformListQuery);

    /**
     * 查询代理商绑定的运力平台列表
     */
    IPage<CustomerBoundDeliveryDemandPlatformVO> listByAgent(Page page, @Param("deliveryDemandPlatformListQuery") DeliveryDemandPlatformListQuery deliveryDemandPlatformListQuery);

    /**
     * 按店铺和平台查询绑定记录
     */
    List<CustomerBoundDeliveryDemandPlatform> getEleByShopId(@Param("shopId") String shopId, @Param("platformId") Long platformId);
}
