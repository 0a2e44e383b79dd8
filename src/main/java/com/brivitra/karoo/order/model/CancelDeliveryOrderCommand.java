/*
 * Groups a customer order, a delivery order and a cancel-reason enum into one cancellation
 * argument.
 */
package com.brivitra.karoo.order.model;

import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.order.entity.CustomerOrder;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CancelDeliveryOrderCommand {
    private CustomerOrder customerOrder;
    private DeliveryOrder delOrder;
    private OrderCancelReasonEnum reason;
}
