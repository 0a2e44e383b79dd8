/*
 * Feeds platform status pushes into orderStatusUpdateByCallback and then inspects the producer
 * bean that publishes capacity order-status updates. For each platform and raw status in the
 * table, either a message with the capacity status-update tag carries the mapped
 * CustomerOrderStatusEnum value, or no message for that order exists.
 */
package com.brivitra.karoo.capacity;

import com.brivitra.karoo.capacity.command.RefreshOrderByCallbackCommand;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.order.model.OrderStatusChangeCommand;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A platform's status push becomes an order-status message for the order module; "waiting for a rider" sends none. */
@SpringBootTest
class PlatformStatusCallbackTest {

    @Autowired
    private ICapacityService capacityService;

    @Autowired
    @Qualifier("capacityOrderStatusUpdateProducer")
    private AliyunDefaultProducer producer;

    /**
     * An empty third column reaches the test as null and marks statuses that must publish nothing.
     */
    @ParameterizedTest
    @CsvSource({"MEITUAN,20,WAIT_PICKUP", "MEITUAN,0,", "FENGNIAO_KA,3,COMPLETED", "FENGNIAO_KA,1,", "IPAOTUI,22,IN_DELIVERY",
            "LAIQU,50,COMPLETED", "LAIQU,0,", "PAOTUI365,5,CANCELLED", "PINBIDA,4,IN_DELIVERY", "PINBIDA,2,"})
    void statusCallback(CapacityTypeEnum type, String status, CustomerOrderStatusEnum expected) {
        // The nanoTime-based number separates this case's message from those that earlier cases
        // left on the shared producer.
        String orderNo = "CB" + System.nanoTime();
        RefreshOrderByCallbackCommand command = new RefreshOrderByCallbackCommand();
        command.setOrderNo(orderNo);
        command.setPlatOrderNo("P" + orderNo);
        command.setCapacityTypeEnum(type);
        command.setStatus(status);
        command.setDeliveryName("骑手");
        capacityService.orderStatusUpdateByCallback(command);
        // Only messages whose body is an OrderStatusChangeCommand for this order number count.
        var sent = producer.getMessages().stream().filter(m -> m.getBody() instanceof OrderStatusChangeCommand
                && orderNo.equals(((OrderStatusChangeCommand) m.getBody()).getOrderNo())).findFirst();
        if (expected == null) {
            assertTrue(sent.isEmpty());
        } else {
            assertEquals("TAG_CAPACITY_ORDER_STATUS_UPDATE", sent.orElseThrow().getTag());
            // The body carries the enum's value field, not the enum itself.
            assertEquals(expected.value, ((OrderStatusChangeCommand) sent.get().getBody()).getOrderStatus());
        }
    }
}
