/*
 * Drives takeaway order handling through the full Spring context, with StandInServer answering the
 * calls to external platforms. The tests cover receiving a partner order through the queue into
 * storage, a cancel from a platform, sending an order to delivery, accepting and printing, rider
 * details synced back to a platform, and a full path into the customer-order and capacity modules.
 * The helpers store() and order() insert rows keyed by the random suffix, and reload() reads a row
 * back from the database. The injected producers expose the messages they were given. Static
 * collections on JuShiTaHandler and PrinterCloudHandler are filled before a call and inspected
 * after it. They are shared by every test in the JVM, so assertions match on values that include
 * the suffix.
 */
package com.brivitra.karoo.takeaway;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.mapper.StoreMapper;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.model.OrderOneTouchSendCommand;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandService;
import com.brivitra.karoo.takeaway.platform.model.CancelOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.ReceiveOrderEventCommand;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;
import com.brivitra.karoo.account.AccountFixture;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.CapacityStore;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.mapper.CapacityMapper;
import com.brivitra.karoo.capacity.service.ICapacityStoreService;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.capacity.service.impl.platform.InternalCapacityServiceFactory;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.DeviceTypeEnum;
import com.brivitra.karoo.contants.PrinterModelEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.device.model.DeviceAddCommand;
import com.brivitra.karoo.device.model.PrinterSchemeAddCommand;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.device.service.IPrinterService;
import com.brivitra.karoo.device.entity.Device;
import com.brivitra.karoo.device.entity.PrinterScheme;
import com.brivitra.karoo.takeaway.entity.Dish;
import com.brivitra.karoo.takeaway.service.DishService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.model.CustomerOrderCycleCommand;
import com.brivitra.karoo.order.model.SchedulingStrategyVO;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import standin.PrinterCloudHandler;
import java.math.BigDecimal;
import java.util.ArrayList;
import org.jeecg.common.exception.JeecgBootException;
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

    /**
     * Picks the DeliveryDemandService for a platform enum; every platform test gets its service
     * from here.
     */
    @Autowired
    private DeliveryDemandFactory factory;
    @Autowired
    private IOrderOneTouchService orderOneTouchService;
    @Autowired
    private StoreMapper storeMapper;
    /**
     * The producers are injected under their bean names so the tests can read getMessages() and
     * check what was queued, without a consumer running.
     */
    @Autowired
    @Qualifier("receiveOrderProducer")
    private AliyunDefaultProducer receiveOrderProducer;
    @Autowired
    @Qualifier("findDispatcherLocationProducer")
    private AliyunDefaultProducer findDispatcherLocationProducer;

    @Autowired
    private ICustomerOrderService customerOrderService;
    @Autowired
    private IDeliveryOrderService deliveryOrderService;
    @Autowired
    private CapacityMapper capacityMapper;
    @Autowired
    private ICapacityStoreService capacityStoreService;
    /**
     * Creates customers for the cross-module test.
     */
    @Autowired
    private AccountFixture fixture;
    @Autowired
    private IDeviceService deviceService;
    @Autowired
    private IPrinterService printerService;
    @Autowired
    private DishService dishService;

    /**
     * Value from 0 up to 999,999,999. It serves as customer id, store name part and order number
     * part, so two orders made in one test share "OUT" + suffix and differ only by store and
     * platform.
     */
    private final long suffix = ThreadLocalRandom.current().nextLong(1_000_000_000L);

    @BeforeAll
    static void startStandIn() throws Exception {
        StandInServer.ensureStarted();
    }

    /**
     * The store uses customerId = suffix, which the Dada test later replaces with a real customer.
     * The coordinates and area code 330106 stay the same in every test.
     */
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

    /**
     * Inserts a takeaway order in the given status. receiveData carries only storeId and
     * outOrderNumber, so tests that need a full platform payload overwrite it. izDelivery is set
     * to 1 here, while the incoming SSS message uses 0.
     */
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

    /**
     * Queries by id instead of reusing the entity so the asserts see what the service wrote.
     * get(0) throws if the row is missing.
     */
    private OrderOneTouch reload(OrderOneTouch order) {
        return orderOneTouchService.list(new LambdaQueryWrapper<OrderOneTouch>()
                .eq(OrderOneTouch::getId, order.getId())).get(0);
    }

    /** An open-API partner (SSS) order is queued, then stored as a waiting takeaway order; the same order again is not stored twice. */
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
        // receiveOrder only queues the command and answers "OK". The check uses ==, so the queued
        // body must be the same object and not a copy.
        assertEquals("OK", sss.receiveOrder(command));
        assertTrue(receiveOrderProducer.getMessages().stream().anyMatch(m -> m.getBody() == command));

        // Running the event twice must still leave one stored order, so storing is keyed on
        // platform, store and out order number.
        sss.execReceiveOrderEvent(command);
        sss.execReceiveOrderEvent(command);
        // Looks up by platform, store and out order number, with null for the last filter.
        List<OrderOneTouch> saved = orderOneTouchService.getOrder(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value, store.getId(), "SSS" + suffix, null);
        assertEquals(1, saved.size());
        // STATUS_0 is the waiting state that receive() later moves on from.
        assertEquals(OrderOneTouchStatusEnum.STATUS_0.value, saved.get(0).getStatus());
        assertEquals("张三", saved.get(0).getReceiveName());
    }

    /** A cancel from the partner platform marks the takeaway order cancelled with its reason. */
    @Test
    void cancelFromPlatform() {
        OrderOneTouch order = order(store(), DeliveryDemandPlatformEnum.OPEN_WAIMAI, OrderOneTouchStatusEnum.STATUS_0.value);
        CancelOrderEventCommand command = new CancelOrderEventCommand();
        command.setPlatformEnum(DeliveryDemandPlatformEnum.OPEN_WAIMAI);
        // The message carries the reason as an enum name plus free text, and only the text is
        // checked in the stored cancel reason.
        command.setMessage(new JSONObject().fluentPut("outOrderNumber", order.getOutOrderNumber())
                .fluentPut("reason", OrderCancelReasonEnum.USER_CANCEL.name()).fluentPut("cancelReason", "不想要了").toJSONString());
        // Calls the handler directly; nothing goes through the queue.
        factory.getInstance(DeliveryDemandPlatformEnum.OPEN_WAIMAI).execCancelOrderEvent(command);
        OrderOneTouch cancelled = reload(order);
        assertEquals(OrderOneTouchStatusEnum.STATUS_4.value, cancelled.getStatus());
        assertTrue(cancelled.getCancelReason().contains("不想要了"), cancelled.getCancelReason());
    }

    /** Sending a takeaway order to delivery records the delivery order number; an unknown order is refused. */
    @Test
    void oneTouchSendToDelivery() {
        // Starts in STATUS_1, the accepted state that send() expects.
        OrderOneTouch order = order(store(), DeliveryDemandPlatformEnum.ELE_WAIMAI_API, OrderOneTouchStatusEnum.STATUS_1.value);
        OrderOneTouchSendCommand command = new OrderOneTouchSendCommand();
        command.setDeliveryDemandPlatform(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        command.setOutOrderNumber(order.getOutOrderNumber());
        command.setCustomerId(suffix);
        command.setDeliveryOrderNumber("SEND" + suffix);
        // The order is found by platform, out order number and customer id. It moves to STATUS_2,
        // and its delivery order number is replaced by the one in the command.
        orderOneTouchService.send(command);
        OrderOneTouch sent = reload(order);
        assertEquals(OrderOneTouchStatusEnum.STATUS_2.value, sent.getStatus());
        assertEquals("SEND" + suffix, sent.getDeliveryOrderNumber());

        // The same command with an unknown out order number must throw JeecgBootException instead
        // of doing nothing.
        command.setOutOrderNumber("NONE" + suffix);
        assertThrows(JeecgBootException.class, () -> orderOneTouchService.send(command));
    }

    /** Accepting a waiting order confirms it at the platform and moves it to "waiting for delivery"; accepting twice is refused.
     * An Ele order accepted by hand prints its allocated dish on the kitchen printer. */
    @Test
    void acceptAndPrint() {
        OrderOneTouch order = order(store(), DeliveryDemandPlatformEnum.OPEN_WAIMAI, OrderOneTouchStatusEnum.STATUS_0.value);
        // Moves STATUS_0 to STATUS_1 and sets the receive time.
        orderOneTouchService.receive(order.getId());
        OrderOneTouch accepted = reload(order);
        assertEquals(OrderOneTouchStatusEnum.STATUS_1.value, accepted.getStatus());
        assertTrue(accepted.getReceiveTime() != null);
        // A second accept on an order that is no longer waiting is refused.
        assertThrows(JeecgBootException.class, () -> orderOneTouchService.receive(order.getId()));

        // A fresh store keeps the printer scheme lookup below to one row, which one() needs.
        Store store = store();
        String sn = feie(store, false);
        Dish dish = new Dish();
        dish.setStoreId(store.getId());
        dish.setDeliveryPlatformId(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        // outDishId "2001" matches vfoodId 2001 in the payload. Item 2002 has no dish row, so it
        // is left off the kitchen ticket.
        dish.setOutDishId("2001");
        dish.setPrinterSchemeId(printerService.lambdaQuery().eq(PrinterScheme::getStoreId, store.getId()).one().getId());
        dishService.save(dish);
        OrderOneTouch ele = order(store, DeliveryDemandPlatformEnum.ELE_WAIMAI_API, OrderOneTouchStatusEnum.STATUS_0.value);
        ele.setOrderTime(new Date());
        // Replaces receiveData with a platform-shaped payload. userExtraInfo, phoneList and groups
        // are nested JSON held as strings.
        ele.setReceiveData(new JSONObject().fluentPut("daySn", "9").fluentPut("userExtraInfo", "{}").fluentPut("packageFee", 1).fluentPut("deliverFee", 5)
                .fluentPut("totalPrice", 30).fluentPut("phoneList", "[]").fluentPut("address", "文三路1号")
                .fluentPut("groups", "[{\"name\":\"1号篮子\",\"items\":[{\"vfoodId\":2001,\"name\":\"红烧肉\",\"quantity\":1,\"price\":18},"
                        + "{\"vfoodId\":2002,\"name\":\"米饭\",\"quantity\":1,\"price\":2}]}]").toJSONString());
        orderOneTouchService.updateById(ele);
        // Seeds the platform's copy of the order as "unprocessed". Accepting must turn it to
        // "valid", which shows the platform was called to confirm.
        JuShiTaHandler.ELE_ORDERS.put(ele.getOutOrderNumber(), new JSONObject().fluentPut("id", ele.getOutOrderNumber()).fluentPut("status", "unprocessed"));
        orderOneTouchService.receive(ele.getId());
        assertEquals("valid", JuShiTaHandler.ELE_ORDERS.get(ele.getOutOrderNumber()).getString("status"));
        // Returns what was sent to this printer serial. Exactly one kitchen ticket is expected,
        // with the mapped dish and without the unmapped one.
        List<String> printed = PrinterCloudHandler.received(sn);
        assertEquals(1, printed.size(), printed.toString());
        assertTrue(printed.get(0).contains("红烧肉") && !printed.get(0).contains("米饭"), printed.get(0));
    }

    /** The rider taking an Ebai order is stored and synced back to Ebai (state + sent out), and a rider-location poll is queued. */
    @Test
    void riderSyncBackToEbai() {
        OrderOneTouch order = order(store(), DeliveryDemandPlatformEnum.EBAI_WAIMAI, OrderOneTouchStatusEnum.STATUS_2.value);
        // Seeds the platform's order so the sync calls have an order to act on.
        JuShiTaHandler.EBAI_ORDERS.put(order.getOutOrderNumber(), new JSONObject().fluentPut("order_id", order.getOutOrderNumber()));
        DeliveryOrderEventCommand command = new DeliveryOrderEventCommand();
        command.setDeliveryOrderNumber(order.getDeliveryOrderNumber());
        command.setDistributionPlatformId(3L);
        command.setDispatcherName("骑手" + suffix);
        command.setDispatcherPhone("13900000000");
        command.setDistance(800);
        // The event finds the takeaway order by its delivery order number, "DO" + suffix from the
        // helper.
        factory.getInstance(DeliveryDemandPlatformEnum.EBAI_WAIMAI).execDeliveryOrderEvent(command);

        OrderOneTouch synced = reload(order);
        assertEquals("骑手" + suffix, synced.getDispatcherName());
        assertEquals(800, synced.getDistance());
        // Both sync APIs must appear in the recorded calls with this order's out number in their
        // payload.
        for (String api : new String[]{"/ebai-waimai/order-state-sync", "/ebai-waimai/order-send-out"}) {
            assertTrue(JuShiTaHandler.CALLS.stream().anyMatch(c -> api.equals(c.getString("api")) && c.toJSONString().contains(order.getOutOrderNumber())), api);
        }
        // A message with the location tag must be queued for later polling.
        assertTrue(findDispatcherLocationProducer.getMessages().stream().anyMatch(m -> "TAGS_FIND_DISPATCHER_LOCATION".equals(m.getTag())));
    }

    /** End to end: a one-touch order sent to Dada through the order module is cancelled by the platform; customer and delivery orders end cancelled. */
    @Test
    void platformCancelCancelsDadaDelivery() {
        Customer c = fixture.customer("100");
        // A capacity of the DADA type. Its systemParam supplies the settings the capacity service
        // reads.
        Capacity dada = new Capacity().setName("达达" + c.getId()).setCapacityTypeId(CapacityTypeEnum.DADA.id).setEnabled(0).setCanUseCoupon(1)
                .setSystemParam("{\"appKey\":\"k\",\"appSecret\":\"standin-secret\",\"sourceId\":\"73753\"}");
        capacityMapper.insert(dada);
        Store store = store();
        // The store is moved to the real customer and given the number, contact and position that
        // shop registration uses.
        storeMapper.updateById(store.setCustomerId(c.getId()).setStoreNo("S" + c.getId()).setContactName("张三").setContactPhone(c.getPhoneNum()).setPosition("文三路1号"));
        // A JSON round trip copies the fields the store and the command share by name. Capacity,
        // city, area and address are then set by hand.
        InterCapacityCreateOrUpdateStoreCommand shop = JSON.parseObject(JSON.toJSONString(store), InterCapacityCreateOrUpdateStoreCommand.class);
        shop.setCapacityId(dada.getId());
        shop.setCityName("杭州");
        shop.setAreaName("西湖区");
        shop.setAddress("文三路1号");
        // Registers the shop with the platform and keeps the returned shop number. The
        // CapacityStore row links customer, store and capacity to that number.
        String shopNo = InternalCapacityServiceFactory.create(CapacityTypeEnum.DADA.id).createStore(shop).getPlatStoreNo();
        capacityStoreService.save(new CapacityStore().setCustomerId(c.getId()).setStoreId(store.getId()).setCapacityId(dada.getId()).setCapacityStoreNo(shopNo));
        // One address serves as both sender and receiver.
        String address = JSON.toJSONString(new CustomerAddress("120.15", "30.28", "330106", "文三路1号", "", "张三", c.getPhoneNum()));
        CustomerOrder customerOrder = new CustomerOrder().setCustomerId(c.getId()).setStoreId(store.getId()).setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value)
                .setSendAddressInfo(address).setReceiveAddressInfo(address).setWeight(2000);
        // Wrapped in an ArrayList so the list can be changed, unlike List.of.
        List<DeliveryOrder> deliveries = new ArrayList<>(List.of(new DeliveryOrder().setDistributionPlatformId(dada.getId())
                .setIzOwnCapacity(CapacityFlagEnum.PLATFROM.flag).setEstimatedPrice(new BigDecimal("8")).setDeliveryFee(new BigDecimal("8"))));
        // saveCustomerOrder returns the order number. Reading the order back, and its deliveries
        // by that number, gives entities with generated ids and fields.
        customerOrder = customerOrderService.selectCustomerOrderByOrderNo(customerOrderService.saveCustomerOrder(customerOrder, deliveries, false));
        deliveries = deliveryOrderService.selectDeliveryOrderByOrderNo(customerOrder.getOrderNo());
        // After sendDeliveryOrder, one dispatch cycle runs with index 0 and a single strategy
        // pointing at the Dada capacity as sequence 1.
        customerOrderService.sendDeliveryOrder(customerOrder, deliveries, false);
        SchedulingStrategyVO strategy = new SchedulingStrategyVO();
        strategy.setCapacityId(dada.getId());
        strategy.setSequence(1);
        strategy.setTime(45);
        CustomerOrderCycleCommand cycle = new CustomerOrderCycleCommand();
        cycle.setCustomerOrder(customerOrder);
        cycle.setDeliveryOrderList(deliveries);
        cycle.setIndex(0);
        cycle.setSchedulingStrategy(List.of(strategy));
        cycle.setSequences(List.of(1));
        customerOrderService.newSendOrderCycle(cycle);
        // A platform order number starting with "DADA_" shows the delivery reached that capacity.
        assertTrue(deliveryOrderService.getById(deliveries.get(0).getId()).getPlatOrderNo().startsWith("DADA_"));

        // The takeaway order is tied to the customer order by storing the customer order number as
        // its delivery order number.
        OrderOneTouch order = order(store, DeliveryDemandPlatformEnum.OPEN_WAIMAI, OrderOneTouchStatusEnum.STATUS_2.value);
        order.setDeliveryOrderNumber(customerOrder.getOrderNo());
        orderOneTouchService.updateById(order);
        CancelOrderEventCommand command = new CancelOrderEventCommand();
        command.setPlatformEnum(DeliveryDemandPlatformEnum.OPEN_WAIMAI);
        command.setMessage(new JSONObject().fluentPut("outOrderNumber", order.getOutOrderNumber())
                .fluentPut("reason", OrderCancelReasonEnum.USER_CANCEL.name()).fluentPut("cancelReason", "不想要了").toJSONString());
        // One platform cancel must cancel the takeaway order, the customer order and the Dada
        // delivery order, as the three asserts below check.
        factory.getInstance(DeliveryDemandPlatformEnum.OPEN_WAIMAI).execCancelOrderEvent(command);

        assertEquals(OrderOneTouchStatusEnum.STATUS_4.value, reload(order).getStatus());
        assertEquals(CustomerOrderStatusEnum.CANCELLED.value, customerOrderService.getById(customerOrder.getId()).getStatus());
        assertEquals(CustomerOrderStatusEnum.CANCELLED.value, deliveryOrderService.getById(deliveries.get(0).getId()).getStatus());
    }

    /** A Feie printer of the store with a scheme printing customer tickets, or kitchen tickets; its serial. */
    private String feie(Store store, boolean customerInvoice) {
        // An eight-digit random number with "1" appended, so the serial has nine characters
        // (12345678 becomes "123456781").
        String sn = ThreadLocalRandom.current().nextLong(10_000_000L, 99_999_999L) + "1";
        DeviceAddCommand add = new DeviceAddCommand();
        add.setCustomerId(suffix);
        add.setName("feie" + sn);
        add.setType(DeviceTypeEnum.PRINTER.value);
        add.setModel(PrinterModelEnum.FE.value);
        add.setNumber(sn);
        add.setSecret("key" + sn);
        deviceService.add(add);
        PrinterSchemeAddCommand scheme = new PrinterSchemeAddCommand();
        scheme.setCustomerId(suffix);
        scheme.setStoreId(store.getId());
        // The device id is looked up by serial, because the result of add() is not used.
        scheme.setDeviceId(deviceService.lambdaQuery().eq(Device::getNumber, sn).one().getId());
        scheme.setSchemeName("出票" + sn);
        // The flag picks the ticket kind: acceptAndPrint uses kitchen tickets and
        // receivedOrderPrintedAtFeie uses customer tickets.
        if (customerInvoice) {
            scheme.setCustomerInvoice(1);
        } else {
            scheme.setKitchenInvoice(1);
        }
        printerService.addScheme(scheme);
        return sn;
    }

    /** A received open-API order prints its customer ticket on the store's Feie printer. */
    @Test
    void receivedOrderPrintedAtFeie() {
        Store store = store();
        String sn = feie(store, true);
        ReceiveOrderEventCommand command = new ReceiveOrderEventCommand();
        command.setPlatformEnum(DeliveryDemandPlatformEnum.OPEN_WAIMAI);
        command.setMessage(new JSONObject().fluentPut("customerId", suffix).fluentPut("storeId", store.getId())
                .fluentPut("outOrderNumber", "PRN" + suffix).fluentPut("izDelivery", 0).fluentPut("pickUpNumber", "77")
                .fluentPut("receiverName", "张三").fluentPut("receiverPhone", "13800000000").fluentPut("receiverAddress", "文三路1号")
                .fluentPut("receiverLongitude", "120.16").fluentPut("receiverLatitude", "30.29")
                .fluentPut("groups", JSONArray.parseArray("[{\"name\":\"1号口袋\",\"goods\":[{\"name\":\"宫保鸡丁\",\"quantity\":1,\"price\":12,\"goodsWeight\":300}]}]")).toJSONString());
        // Goes straight to execReceiveOrderEvent, skipping the queue step of receiveOrder.
        factory.getInstance(DeliveryDemandPlatformEnum.OPEN_WAIMAI).execReceiveOrderEvent(command);

        List<String> printed = PrinterCloudHandler.received(sn);
        assertEquals(1, printed.size(), printed.toString());
        // The customer ticket must show the dish and the pick-up number "77" from the message.
        assertTrue(printed.get(0).contains("宫保鸡丁") && printed.get(0).contains("77"), printed.get(0));
    }
}
