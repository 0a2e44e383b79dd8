package com.brivitra.karoo.takeaway;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.mapper.StoreMapper;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.model.OrderOneTouchSendCommand;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandService;
import com.brivitra.karoo.takeaway.platform.model.CancelOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.ReceiveOrderEventCommand;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.exception.WaiMaiException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import standin.JuShiTaHandler;
import standin.StandInServer;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest
class TakeawayOrderJobsTest {

    @Autowired
    private DeliveryDemandFactory factory;
    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService boundService;
    @Autowired
    private IOrderOneTouchService orderOneTouchService;
    @Autowired
    private StoreMapper storeMapper;
    @Autowired
    @Qualifier("receiveOrderProducer")
    private AliyunDefaultProducer receiveOrderProducer;
    @Autowired
    @Qualifier("findDispatcherLocationProducer")
    private AliyunDefaultProducer findDispatcherLocationProducer;

    private final long suffix = ThreadLocalRandom.current().nextLong(1_000_000_000L);

    @BeforeAll
    static void startStandIn() throws Exception {
        StandInServer.ensureStarted();
    }

    private Store store() {
        Store store = new Store();
        store.setCustomerId(suffix);
        store.setStoreName("外卖店" + suffix);
        store.setLongitude("120.15");
        store.setLatitude("30.28");
        store.setCode("330106");
        storeMapper.insert(store);
        return store;
    }

    private OrderOneTouch order(Store store, DeliveryDemandPlatformEnum platform, int status) {
        OrderOneTouch order = new OrderOneTouch();
        order.setCustomerId(suffix);
        order.setStoreId(store.getId());
        order.setDeliveryDemandPlatformId(platform.value);
        order.setOutOrderNumber("OUT" + suffix);
        order.setDeliveryOrderNumber("DO" + suffix);
        order.setStatus(status);
        order.setIzDelivery(1);
        order.setReceiveData(new JSONObject().fluentPut("storeId", store.getId()).fluentPut("outOrderNumber", "OUT" + suffix).toJSONString());
        order.setCreateTime(new Date());
        orderOneTouchService.save(order);
        return order;
    }

    private OrderOneTouch reload(OrderOneTouch order) {
        return orderOneTouchService.list(new LambdaQueryWrapper<OrderOneTouch>()
                .eq(OrderOneTouch::getId, order.getId())).get(0);
    }

    /** T2: a shop's bound Ele platform is found and validated, its store name is synced from Ele; an unbound shop is refused. */
    @Test
    void boundPlatformsValidationAndStoreName() {
        Store store = store();
        CustomerBoundDeliveryDemandPlatform bound = new CustomerBoundDeliveryDemandPlatform();
        bound.setCustomerId(suffix);
        bound.setStoreId(store.getId());
        bound.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        bound.setOrderSource(1);
        bound.setPlatformStoreId("ELS" + suffix);
        bound.setPlatformStoreName("");
        bound.setIzBound(IzBoundEnum.YES.value);
        boundService.save(bound);

        assertEquals(1, boundService.getBoundDeliveryDemandPlatforms(store.getId(), null, DeliveryDemandPlatformEnum.ELE_WAIMAI_API).size());
        assertEquals(bound.getId(), boundService.validateStoreBindDelivery("ELS" + suffix, DeliveryDemandPlatformEnum.ELE_WAIMAI_API).getId());
        assertThrows(WaiMaiException.class, () -> boundService.validateStoreBindDelivery("NONE" + suffix, DeliveryDemandPlatformEnum.ELE_WAIMAI_API));

        boundService.updateBindWaimaiStoreName();
        assertEquals("饿了么门店" + store.getId(), boundService.getById(bound.getId()).getPlatformStoreName());
    }

    /** T3: an open-API partner (SSS) order is queued, then stored as a waiting takeaway order; the same order again is not stored twice. */
    @Test
    void receiveSssOrder() {
        Store store = store();
        ReceiveOrderEventCommand command = new ReceiveOrderEventCommand();
        command.setPlatformEnum(DeliveryDemandPlatformEnum.OPEN_WAIMAI);
        command.setMessage(new JSONObject().fluentPut("customerId", suffix).fluentPut("storeId", store.getId())
                .fluentPut("outOrderNumber", "SSS" + suffix).fluentPut("izDelivery", 0).fluentPut("receiverName", "张三")
                .fluentPut("receiverPhone", "13800000000").fluentPut("receiverAddress", "文三路1号")
                .fluentPut("receiverLongitude", "120.16").fluentPut("receiverLatitude", "30.29").toJSONString());
        DeliveryDemandService sss = factory.getInstance(DeliveryDemandPlatformEnum.OPEN_WAIMAI);
        assertEquals("OK", sss.receiveOrder(command));
        assertTrue(receiveOrderProducer.getMessages().stream().anyMatch(m -> m.getBody() == command));

        sss.execReceiveOrderEvent(command);
        sss.execReceiveOrderEvent(command);
        List<OrderOneTouch> saved = orderOneTouchService.getOrder(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value, store.getId(), "SSS" + suffix, null);
        assertEquals(1, saved.size());
        assertEquals(OrderOneTouchStatusEnum.STATUS_0.value, saved.get(0).getStatus());
        assertEquals("张三", saved.get(0).getReceiveName());
    }

    /** T4: a cancel from the partner platform marks the takeaway order cancelled with its reason. */
    @Test
    void cancelFromPlatform() {
        OrderOneTouch order = order(store(), DeliveryDemandPlatformEnum.OPEN_WAIMAI, OrderOneTouchStatusEnum.STATUS_0.value);
        CancelOrderEventCommand command = new CancelOrderEventCommand();
        command.setPlatformEnum(DeliveryDemandPlatformEnum.OPEN_WAIMAI);
        command.setMessage(new JSONObject().fluentPut("outOrderNumber", order.getOutOrderNumber())
                .fluentPut("reason", OrderCancelReasonEnum.USER_CANCEL.name()).fluentPut("cancelReason", "不想要了").toJSONString());
        factory.getInstance(DeliveryDemandPlatformEnum.OPEN_WAIMAI).execCancelOrderEvent(command);
        OrderOneTouch cancelled = reload(order);
        assertEquals(OrderOneTouchStatusEnum.STATUS_4.value, cancelled.getStatus());
        assertTrue(cancelled.getCancelReason().contains("不想要了"), cancelled.getCancelReason());
    }

    /** T6: sending a takeaway order to delivery records the delivery order number; an unknown order is refused. */
    @Test
    void oneTouchSendToDelivery() {
        OrderOneTouch order = order(store(), DeliveryDemandPlatformEnum.ELE_WAIMAI_API, OrderOneTouchStatusEnum.STATUS_1.value);
        OrderOneTouchSendCommand command = new OrderOneTouchSendCommand();
        command.setDeliveryDemandPlatform(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        command.setOutOrderNumber(order.getOutOrderNumber());
        command.setCustomerId(suffix);
        command.setDeliveryOrderNumber("SEND" + suffix);
        orderOneTouchService.send(command);
        OrderOneTouch sent = reload(order);
        assertEquals(OrderOneTouchStatusEnum.STATUS_2.value, sent.getStatus());
        assertEquals("SEND" + suffix, sent.getDeliveryOrderNumber());

        command.setOutOrderNumber("NONE" + suffix);
        assertThrows(JeecgBootException.class, () -> orderOneTouchService.send(command));
    }

    /** T7: accepting a waiting order confirms it at the platform and moves it to "waiting for delivery"; accepting twice is refused. */
    @Test
    void acceptAndPrint() {
        OrderOneTouch order = order(store(), DeliveryDemandPlatformEnum.OPEN_WAIMAI, OrderOneTouchStatusEnum.STATUS_0.value);
        orderOneTouchService.receive(order.getId());
        OrderOneTouch accepted = reload(order);
        assertEquals(OrderOneTouchStatusEnum.STATUS_1.value, accepted.getStatus());
        assertTrue(accepted.getReceiveTime() != null);
        assertThrows(JeecgBootException.class, () -> orderOneTouchService.receive(order.getId()));
    }

    /** T9: the rider taking an Ebai order is stored and synced back to Ebai (state + sent out), and a rider-location poll is queued. */
    @Test
    void riderSyncBackToEbai() {
        OrderOneTouch order = order(store(), DeliveryDemandPlatformEnum.EBAI_WAIMAI, OrderOneTouchStatusEnum.STATUS_2.value);
        JuShiTaHandler.EBAI_ORDERS.put(order.getOutOrderNumber(), new JSONObject().fluentPut("order_id", order.getOutOrderNumber()));
        DeliveryOrderEventCommand command = new DeliveryOrderEventCommand();
        command.setDeliveryOrderNumber(order.getDeliveryOrderNumber());
        command.setDistributionPlatformId(3L);
        command.setDispatcherName("骑手" + suffix);
        command.setDispatcherPhone("13900000000");
        command.setDistance(800);
        factory.getInstance(DeliveryDemandPlatformEnum.EBAI_WAIMAI).execDeliveryOrderEvent(command);

        OrderOneTouch synced = reload(order);
        assertEquals("骑手" + suffix, synced.getDispatcherName());
        assertEquals(800, synced.getDistance());
        for (String api : new String[]{"/ebai-waimai/order-state-sync", "/ebai-waimai/order-send-out"}) {
            assertTrue(JuShiTaHandler.CALLS.stream().anyMatch(c -> api.equals(c.getString("api")) && c.toJSONString().contains(order.getOutOrderNumber())), api);
        }
        assertTrue(findDispatcherLocationProducer.getMessages().stream().anyMatch(m -> "TAGS_FIND_DISPATCHER_LOCATION".equals(m.getTag())));
    }
}
