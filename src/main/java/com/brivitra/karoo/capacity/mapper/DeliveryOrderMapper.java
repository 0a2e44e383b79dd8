/*
 * MyBatis-Plus mapper for delivery orders, adding two read queries keyed by the customer order
 * number.
 */
package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.model.DeliveryOrderInfoVO;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;

import org.apache.ibatis.annotations.Param;

import java.util.List;

public interface DeliveryOrderMapper extends BaseMapper<DeliveryOrder> {

    /**
     * The Java parameter customerOderNo is bound as customerOrderNo, and status is passed
     * alongside it.
     */
    List<DeliveryOrderInfoVO> searchDeliveryOrderInfo(@Param("customerOrderNo")String customerOderNo,@Param("status")Integer status);

    /**
     * Uses the same order number binding with a platform id, and returns valuation views instead
     * of order info.
     */
    List<CapacityValuationVo> searchDeliveryOrderInfoByOrderNo(@Param("customerOrderNo")String customerOderNo,@Param("distributionPlatformId")Long distributionPlatformId);
}
