/*
 * Message body that is a CustomerOrder plus its delivery orders and the izSaveModel flag, the same
 * three values sendDeliveryOrder takes; equality also covers inherited order fields.
 */
package com.brivitra.karoo.order.model;

import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.order.entity.CustomerOrder;
import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 发单消息：订单及其配送单
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SendOrderCommand extends CustomerOrder {
    private List<DeliveryOrder> deliveryOrderList;
    private boolean izSaveModel;
}
