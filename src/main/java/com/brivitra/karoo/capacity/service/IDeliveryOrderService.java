/*
 * Read queries on DeliveryOrder rows: a list by order number, one row by order number and
 * capacity, a list by order number filtered by a platform order number, and one row by platform
 * order number.
 */
package com.brivitra.karoo.capacity.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import java.util.List;

public interface IDeliveryOrderService extends IService<DeliveryOrder> {

    List<DeliveryOrder> selectDeliveryOrderByOrderNo(String orderNo);

    DeliveryOrder selectDeliveryOrderByOrderNoAndCapacityId(String orderNo, Long capacityId);

    List<DeliveryOrder> selectDeliveryOrderByOrderNoAndFilterPlatOrderNo(String orderNo, String platOrderNo);

    DeliveryOrder selectDeliveryOrderByPlatOrderNo(String platOrderNo);
}
