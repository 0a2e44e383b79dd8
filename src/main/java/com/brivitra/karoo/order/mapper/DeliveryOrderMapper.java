/*
 * MyBatis-Plus mapper for delivery orders that adds to the inherited BaseMapper CRUD methods two
 * lookups keyed by customer order number: one also filtered by status, one by distribution
 * platform id.
 */
package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.order.entity.DeliveryOrder;
import com.brivitra.karoo.order.vo.DeliveryOrderInfoVO;

import feign.Param;

import java.util.List;

/**
 * <p>
 * 配送订单 Mapper 接口
 * </p>
 *
 */
public interface DeliveryOrderMapper extends BaseMapper<DeliveryOrder> {

    List<DeliveryOrderInfoVO> searchDeliveryOrderInfo(@Param(value = "customerOrderNo") String customerOrderNo, @Param(value = "status") Integer status);

    /**
     * Returns capacity valuation rows, not order entities, for one customer order on one
     * distribution platform.
     */
    List<CapacityValuationVo> searchDeliveryOrderInfoByOrderNo(@Param("customerOrderNo") String customerOrderNo, @Param("distributionPlatformId") Long distributionPlatformId);
}
