/*
 * Bundles one customer order with its delivery orders, an index, a list of scheduling strategies
 * and a list of integer sequences, so they can be passed together as one mutable object.
 */
package com.brivitra.karoo.order.model;

import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.order.entity.CustomerOrder;
import lombok.Data;

import java.util.List;

@Data
public class CustomerOrderCycleCommand {
    /**
     * 客户配送记录
     */
    private CustomerOrder customerOrder;
    /**
     * 配送订单集合
     */
    private List<DeliveryOrder> deliveryOrderList;

    /**
     * 下标
     */
    private Integer index;
    /**
     * 调度策略
     */
    private List<SchedulingStrategyVO> schedulingStrategy;

    /**
     * 顺序集合
     */
    private List<Integer> sequences;

}
