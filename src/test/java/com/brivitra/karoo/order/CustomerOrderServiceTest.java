/*
 * Exercises the shop order lifecycle on CustomerOrderServiceImpl: saving with balance checks,
 * listing and counting, dispatch rounds, platform status callbacks, tips, edits, cancels and
 * pricing rules. Helpers build the data. save() stores an order with given delivery orders and
 * rereads it, delivery() makes a platform-flagged delivery order with one fee, cycle() makes a
 * one-step dispatch round, and sentToDada() creates a DADA capacity, store and shop, then sends an
 * order through a full round. Balances are read through AccountFixture, whose customer("100")
 * starts with an available amount of 100, as the deduction checks show.
 */
package com.brivitra.karoo.order;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.account.AccountFixture;
import com.brivitra.karoo.account.service.command.AccountAmountOperateCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.CapacityStore;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.mapper.CapacityMapper;
import com.brivitra.karoo.capacity.service.ICapacityStoreService;
import com.brivitra.karoo.capacity.service.impl.platform.InternalCapacityServiceFactory;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.order.model.OrderStatusChangeCommand;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.IzAbnormalEnum;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.IzSendSuccessEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.model.AddTipCommand;
import com.brivitra.karoo.order.model.CancelOrderCommand;
import com.brivitra.karoo.order.model.CustomerOrderCountQuery;
import com.brivitra.karoo.order.model.CustomerOrderCycleCommand;
import com.brivitra.karoo.order.model.CustomerOrderListQuery;
import com.brivitra.karoo.order.model.HomePageOrderStatisticsVO;
import com.brivitra.karoo.order.model.CustomerOrderQuery;
import com.brivitra.karoo.order.model.EditOrderCommand;
import com.brivitra.karoo.order.model.SchedulingStrategyVO;
import com.brivitra.karoo.order.model.UpdateOrderStatusCommand;
import com.brivitra.karoo.order.service.IValuationRulesService;
import com.brivitra.karoo.order.service.impl.CustomerOrderServiceImpl;
import com.brivitra.karoo.order.service.AddAmountRulesService;
import com.brivitra.karoo.order.service.AddListAndWhiteListService;
import com.brivitra.karoo.order.entity.AddAmountRules;
import com.brivitra.karoo.order.entity.AddListAndWhiteList;
import com.brivitra.karoo.order.model.AddPriceCommand;
import com.brivitra.karoo.order.model.PriceProcessingVO;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CostTypeEnum;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.*;

/** The customer order jobs on CustomerOrderServiceImpl as Spring wires it; the timed jobs are called as their messages would. */
@SpringBootTest
class CustomerOrderServiceTest {

    /** the impl type keeps this test out of the build until CustomerOrderServiceImpl is built */
    @Autowired private CustomerOrderServiceImpl service;
    @Autowired private IValuationRulesService valuationRulesService;
    @Autowired private AddAmountRulesService addAmountRulesService;
    @Autowired private AddListAndWhiteListService listService;
    @Autowired private CapacityMapper capacityMapper;
    @Autowired private ICapacityStoreService capacityStoreService;
    @Autowired private IStoreService storeService;
    @Autowired private IDeliveryOrderService deliveryOrderService;
    @Autowired private AccountFixture fixture;
    @Autowired private JdbcTemplate jdbc;
    @Autowired private AliyunDefaultProducer sendOrderProducer;

    @BeforeAll
    static void standIn() throws Exception {
        // Starts the local server once for the class. sentToDada's shop creation and order sends
        // reach it, and cancels() edits DadaHandler.ORDERS directly.
        standin.StandInServer.ensureStarted();
    }

    private String address(Customer c) {
        CustomerAddress a = new CustomerAddress();
        a.setCode("330106");
        a.setPosition("文三路1号");
        a.setContactName("张三");
        // The contact phone is the customer's own, and the same address serves as both send and
        // receive info.
        a.setContactPhone(c.getPhoneNum());
        a.setLongitude("120.10");
        a.setLatitude("30.20");
        return JSON.toJSONString(a);
    }

    /**
     * The same fee string fills both the estimated price and the delivery fee of a delivery order
     * on the given capacity id.
     */
    private DeliveryOrder delivery(long capacityId, String fee) {
        return new DeliveryOrder().setDistributionPlatformId(capacityId).setIzOwnCapacity(CapacityFlagEnum.PLATFROM.flag)
                .setEstimatedPrice(new BigDecimal(fee)).setDeliveryFee(new BigDecimal(fee));
    }

    private CustomerOrder save(Customer c, List<DeliveryOrder> deliveries) {
        CustomerOrder order = new CustomerOrder().setCustomerId(c.getId()).setDeliveryDemandPlatformId(0L)
                .setSendAddressInfo(address(c)).setReceiveAddressInfo(address(c)).setDeliveryFee(new BigDecimal("8"));
        // Rereading by the returned order number gives the status, pickup number and id as they
        // were stored.
        String orderNo = service.saveCustomerOrder(order, deliveries, false);
        return service.selectCustomerOrderByOrderNo(orderNo);
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    /** Save: order waits for issue, delivery orders and history are written, the send message is queued; counts and list. */
    @Test
    void saveListAndCount() {
        Customer c = fixture.customer("100");
        CustomerOrder order = save(c, new ArrayList<>(List.of(delivery(-1L, "8"))));
        assertEquals(CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value, order.getStatus());
        // The first order of a new customer is expected to get pickup number "1".
        assertEquals("1", order.getPickUpNumber());
        assertEquals(1, deliveryOrderService.selectDeliveryOrderByOrderNo(order.getOrderNo()).size());
        // Expects two history rows with status 0: one for the customer order (order_type 0) and
        // one for its delivery order (order_type 1). Inside the parentheses AND binds tighter than
        // OR, so each id is matched only with its own type.
        assertEquals(2, count("select count(*) from order_history where status = 0 and (order_id = ? and order_type = 0 or order_id = ? and order_type = 1)", order.getId(),
                deliveryOrderService.selectDeliveryOrderByOrderNo(order.getOrderNo()).get(0).getId()));
        // Passes when any queued message's text contains the TAGS_SEND_ORDER tag.
        assertTrue(sendOrderProducer.getMessages().stream().anyMatch(m -> m.toString().contains("TAGS_SEND_ORDER")));

        CustomerOrderCountQuery countQuery = new CustomerOrderCountQuery();
        countQuery.setCustomerId(c.getId());
        // The new order counts once in the wait-issue bucket for this customer.
        assertEquals(1, service.countByStatus(countQuery).getWaitIssueOrderCount());
        CustomerOrderQuery query = new CustomerOrderQuery();
        query.setCustomerId(c.getId());
        // Page 1 with size 10. The new customer has only this order, so it must be record 0.
        assertEquals(order.getOrderNo(), service.queryList(new Page<>(1, 10), query).getRecords().get(0).getOrderNo());
    }

    /** Platform list, detail and home-page counts of a customer's orders. */
    @Test
    void platformListDetailAndHomeCounts() {
        Customer c = fixture.customer("100");
        CustomerOrder order = save(c, new ArrayList<>(List.of(delivery(-1L, "8"))));
        CustomerOrderListQuery query = new CustomerOrderListQuery();
        query.setCustomerIds(new ArrayList<>(List.of(c.getId())));
        assertEquals(order.getOrderNo(), service.getList(new Page<>(1, 10), query).getRecords().get(0).getCustomerOrderNo());
        assertEquals(order.getOrderNo(), service.getCustomerOrderById(order.getId(), null).getOrderNo());
        HomePageOrderStatisticsVO home = service.homePageOrderStatistics(new ArrayList<>(List.of(c.getId())));
        // With one order saved today by a new customer, each count is 1 and today's amount
        // compares equal to zero.
        assertEquals(1, home.getTodayNewOrder().getCompleteNum());
        assertEquals(1, home.getHistoryOrder().getCompleteNum());
        assertEquals(1, home.getNearlySevenDaysOrderSumVO().getToday());
        assertEquals(0, BigDecimal.ZERO.compareTo(home.getNearlySevenDaysAmountVO().getToday()));
        assertEquals(1, home.getTodayOrderSourceVOList().get(0).getOrderNum());
    }

    /** Error: balance below the highest delivery fee makes an error order and fails. */
    @Test
    void saveWithoutBalance() {
        Customer c = fixture.customer("1");
        // The fee of 8 exceeds this customer's balance, so the save throws with that exact message
        // string. The order is still written with error-order status.
        JeecgBootException e = assertThrows(JeecgBootException.class, () -> save(c, new ArrayList<>(List.of(delivery(-1L, "8")))));
        assertEquals("余额不足", e.getMessage());
        assertEquals(1, count("select count(*) from customer_order where customer_id = ? and status = ?", c.getId(), CustomerOrderStatusEnum.ERROR_ORDER.value));
    }

    /** Dispatch round: the send message moves the order to wait-taking; a round where every platform fails marks it abnormal and cancels it. */
    @Test
    void dispatchRoundAllPlatformsFail() {
        Customer c = fixture.customer("100");
        // Capacity -2 is chosen so that the round's single strategy step, built with -2, targets
        // this delivery order. The test expects no platform to accept it.
        CustomerOrder order = save(c, new ArrayList<>(List.of(delivery(-2L, "8"))));
        List<DeliveryOrder> deliveries = deliveryOrderService.selectDeliveryOrderByOrderNo(order.getOrderNo());
        // Sending must come first: the round below runs on an order that is already waiting for
        // taking.
        service.sendDeliveryOrder(order, deliveries, false);
        assertEquals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value, service.getById(order.getId()).getStatus());

        // With every platform in the round failing, the order ends flagged abnormal (1) and
        // cancelled. Its delivery order is marked not sent and cancelled too.
        service.newSendOrderCycle(cycle(order, deliveries, -2L));
        CustomerOrder after = service.getById(order.getId());
        assertEquals(1, after.getIzAbnormal());
        assertEquals(CustomerOrderStatusEnum.CANCELLED.value, after.getStatus());
        DeliveryOrder delivery = deliveryOrderService.getById(deliveries.get(0).getId());
        assertEquals(IzSendSuccessEnum.NO.value, delivery.getIzSendSuccess());
        assertEquals(CustomerOrderStatusEnum.CANCELLED.value, delivery.getStatus());
    }

    /**
     * Builds a one-step round: a strategy for one capacity with sequence 1 and time 45, index 0
     * pointing at that step, and [1] as the only sequence.
     */
    private CustomerOrderCycleCommand cycle(CustomerOrder order, List<DeliveryOrder> deliveries, long capacityId) {
        SchedulingStrategyVO strategy = new SchedulingStrategyVO();
        strategy.setCapacityId(capacityId);
        strategy.setSequence(1);
        strategy.setTime(45);
        CustomerOrderCycleCommand cycle = new CustomerOrderCycleCommand();
        cycle.setCustomerOrder(order);
        cycle.setDeliveryOrderList(deliveries);
        cycle.setIndex(0);
        cycle.setSchedulingStrategy(List.of(strategy));
        cycle.setSequences(List.of(1));
        return cycle;
    }

    /** Round through the Dada stand-in: a Dada capacity, the store's shop on it, and an order of c sent there; returns the sent delivery order. */
    private DeliveryOrder sentToDada(Customer c) {
        // The customer id in the name keeps each test's capacity distinct. The system parameters
        // are a JSON string of appKey, appSecret and sourceId.
        Capacity dada = new Capacity().setName("达达" + c.getId()).setCapacityTypeId(CapacityTypeEnum.DADA.id).setEnabled(0).setCanUseCoupon(1)
                .setSystemParam("{\"appKey\":\"k\",\"appSecret\":\"standin-secret\",\"sourceId\":\"73753\"}");
        capacityMapper.insert(dada);
        // Store number S<customer id> is unique because each test makes a new customer.
        Store store = new Store().setCustomerId(c.getId()).setStoreNo("S" + c.getId()).setStoreName("门店" + c.getId()).setCode("330106")
                .setContactName("张三").setContactPhone(c.getPhoneNum()).setLongitude("120.10").setLatitude("30.20").setPosition("文三路1号");
        storeService.save(store);
        InterCapacityCreateOrUpdateStoreCommand shop = new InterCapacityCreateOrUpdateStoreCommand();
        shop.setCapacityId(dada.getId());
        shop.setStoreNo(store.getStoreNo());
        shop.setStoreName(store.getStoreName());
        shop.setCityName("杭州");
        shop.setAreaName("西湖区");
        shop.setAddress("文三路1号");
        shop.setLongitude("120.10");
        shop.setLatitude("30.20");
        shop.setContactName("张三");
        shop.setContactPhone(c.getPhoneNum());
        // The shop is created through the DADA internal capacity service. The platform store
        // number it returns links store and capacity in the CapacityStore row.
        String shopNo = InternalCapacityServiceFactory.create(CapacityTypeEnum.DADA.id).createStore(shop).getPlatStoreNo();
        capacityStoreService.save(new CapacityStore().setCustomerId(c.getId()).setStoreId(store.getId()).setCapacityId(dada.getId()).setCapacityStoreNo(shopNo));

        CustomerOrder order = new CustomerOrder().setCustomerId(c.getId()).setStoreId(store.getId()).setDeliveryDemandPlatformId(0L)
                .setSendAddressInfo(address(c)).setReceiveAddressInfo(address(c)).setWeight(2000);
        // The order is saved, sent, then run through a round whose only step is the DADA capacity.
        // That round submits the delivery order to the platform.
        order = service.selectCustomerOrderByOrderNo(service.saveCustomerOrder(order, new ArrayList<>(List.of(delivery(dada.getId(), "8"))), false));
        List<DeliveryOrder> deliveries = deliveryOrderService.selectDeliveryOrderByOrderNo(order.getOrderNo());
        service.sendDeliveryOrder(order, deliveries, false);
        service.newSendOrderCycle(cycle(order, deliveries, dada.getId()));
        DeliveryOrder sent = deliveryOrderService.getById(deliveries.get(0).getId());
        assertEquals(IzSendSuccessEnum.YES.value, sent.getIzSendSuccess());
        // The platform order number has the form DADA_<capacity id>_<delivery order number>, and
        // statusChange finds the order by it.
        assertEquals("DADA_" + dada.getId() + "_" + sent.getDeliveryOrderNo(), sent.getPlatOrderNo());
        assertNotNull(sent.getDeliveryFee());
        return sent;
    }

    /**
     * Builds a status callback as the platform would send it, keyed by platform order number and
     * carrying the target status value.
     */
    private void statusChange(DeliveryOrder sent, CustomerOrderStatusEnum status) {
        OrderStatusChangeCommand change = new OrderStatusChangeCommand();
        change.setPlatOrderNo(sent.getPlatOrderNo());
        change.setOrderStatus(status.value);
        service.orderStatusChange(change);
    }

    /** Round through the Dada stand-in, tip on the platform, taken/picked/completed from the platform (account frozen, then cut), track. */
    @Test
    void dadaRoundStatusTipAndTrack() {
        Customer c = fixture.customer("100");
        DeliveryOrder sent = sentToDada(c);
        CustomerOrder order = service.selectCustomerOrderByOrderNo(sent.getCustomerOrderNo());
        AddTipCommand tip = new AddTipCommand();
        tip.setId(order.getId());
        tip.setTipAmount(new BigDecimal("2"));
        // Tipping an order already sent to a platform succeeds. In tipEditTrackSync, where the
        // order was never sent, the same tip returns failure.
        assertTrue(service.addTip(tip).isSuccess());
        assertEquals(0, new BigDecimal("2").compareTo(service.getById(order.getId()).getTip()));

        // Callbacks run in order: taken (waiting pickup), in delivery, completed. Each must move
        // the customer order to the same status.
        for (CustomerOrderStatusEnum status : List.of(CustomerOrderStatusEnum.WAIT_PICKUP, CustomerOrderStatusEnum.IN_DELIVERY, CustomerOrderStatusEnum.COMPLETED)) {
            statusChange(sent, status);
            assertEquals(status.value, service.getById(order.getId()).getStatus());
            // On taking, the order records the DADA capacity as its platform, and the track lookup
            // returns the rider name.
            if (status == CustomerOrderStatusEnum.WAIT_PICKUP) {
                assertEquals(sent.getDistributionPlatformId(), service.getById(order.getId()).getDistributionPlatformId());
                assertEquals("达达骑手", service.findRiderLocationInfo(order.getOrderNo()).getDeliveryName());
            }
        }
        // After completion the fee is cut: the available amount must be 100 minus the delivery fee
        // stored on the delivery order. A fee of 8, for example, would leave 92.
        BigDecimal fee = deliveryOrderService.getById(sent.getId()).getDeliveryFee();
        assertEquals(0, new BigDecimal("100").subtract(fee).compareTo(fixture.accountService.getAvailableAmountByCustomerId(c.getId())));
    }

    /** Platform cancel after a rider took the order: the order ends cancelled and abnormal, the reason naming the platform. */
    @Test
    void platformCancelAfterTakingMarksAbnormal() {
        DeliveryOrder sent = sentToDada(fixture.customer("100"));
        statusChange(sent, CustomerOrderStatusEnum.WAIT_PICKUP);
        // A cancel arriving after WAIT_PICKUP leaves the order cancelled and abnormal, with a
        // reason built from CapacityTypeEnum.DADA.name plus a fixed suffix.
        statusChange(sent, CustomerOrderStatusEnum.CANCELLED);
        CustomerOrder order = service.selectCustomerOrderByOrderNo(sent.getCustomerOrderNo());
        assertEquals(CustomerOrderStatusEnum.CANCELLED.value, order.getStatus());
        assertEquals(IzAbnormalEnum.ABNORMAL.value, order.getIzAbnormal());
        assertEquals(CapacityTypeEnum.DADA.name + "骑手接单后取消", order.getAbnormalReason());
    }

    /** Shop cancel: frozen fee is given back; a cancelled order cannot be cancelled again; a taken order is cancelled with the platform's penalty.
     * Half-hour and timed-out cancels. */
    @Test
    void cancels() {
        Customer c = fixture.customer("100");
        CustomerOrder order = save(c, new ArrayList<>(List.of(delivery(-1L, "8"))));
        // Freezes the 8 fee by hand for this order number, so the available amount drops from 100
        // to 92 and the cancel can be seen giving it back.
        AccountAmountOperateCommand freeze = new AccountAmountOperateCommand();
        freeze.setAccountPhone(c.getPhoneNum());
        freeze.setAccountType(AccountTypeEnum.CUSTOMER.value.byteValue());
        freeze.setBusinessNumber(order.getOrderNo());
        freeze.setNeedOperateAmount(new BigDecimal("8"));
        fixture.accountService.freezeAccountAmount(freeze);
        assertEquals(0, new BigDecimal("92").compareTo(fixture.accountService.getAvailableAmountByCustomerId(c.getId())));

        CancelOrderCommand cancel = new CancelOrderCommand();
        cancel.setOrderNo(order.getOrderNo());
        // Cancel type 3 with a free-text reason. The same command object is reused for the taken
        // order below.
        cancel.setCancelType(3);
        cancel.setCancelReason("不要了");
        // No rider has taken this order, so the cancel deducts nothing and returns zero. The
        // freeze is released and the available amount is back to 100.
        assertEquals(0, BigDecimal.ZERO.compareTo(service.cancelCustomerOrderAndDeliveryOrder(cancel)));
        CustomerOrder cancelled = service.getById(order.getId());
        assertEquals(CustomerOrderStatusEnum.CANCELLED.value, cancelled.getStatus());
        assertEquals("不要了", cancelled.getCancelReason());
        assertEquals(0, new BigDecimal("100").compareTo(fixture.accountService.getAvailableAmountByCustomerId(c.getId())));
        assertThrows(JeecgBootException.class, () -> service.cancelCustomerOrderAndDeliveryOrder(cancel));

        // Once the order is taken, statusCode 2 is set on DadaHandler's entry for this delivery
        // order. The cancel then returns a deduction of 2, also stored as the order's deduct fee.
        DeliveryOrder taken = sentToDada(c);
        statusChange(taken, CustomerOrderStatusEnum.WAIT_PICKUP);
        standin.DadaHandler.ORDERS.get(taken.getDeliveryOrderNo()).put("statusCode", 2);
        cancel.setOrderNo(taken.getCustomerOrderNo());
        assertEquals(0, new BigDecimal("2").compareTo(service.cancelCustomerOrderAndDeliveryOrder(cancel)));
        assertEquals(0, new BigDecimal("2").compareTo(service.selectCustomerOrderByOrderNo(taken.getCustomerOrderNo()).getDeductFee()));

        // The status is set by a direct update so the half-hour cancel finds this order waiting
        // for taking. A new freeze is placed from the same command before the cancel.
        CustomerOrder waiting = save(c, new ArrayList<>(List.of(delivery(-1L, "8"))));
        service.update(new com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper<CustomerOrder>()
                .set(CustomerOrder::getStatus, CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value).eq(CustomerOrder::getId, waiting.getId()));
        fixture.accountService.freezeAccountAmount(freeze);
        service.halfHourCancelOrder(waiting.getOrderNo());
        assertEquals(CustomerOrderStatusEnum.CANCELLED.value, service.getById(waiting.getId()).getStatus());
        assertEquals(CustomerOrderStatusEnum.CANCELLED.value, deliveryOrderService.selectDeliveryOrderByOrderNo(waiting.getOrderNo()).get(0).getStatus());

        // The order time is moved back 40 days in SQL. The sweep for wait-issue orders older than
        // 30 days must then cancel this order.
        CustomerOrder old = save(c, new ArrayList<>(List.of(delivery(-1L, "8"))));
        jdbc.update("update customer_order set order_time = date_sub(now(), interval 40 day) where id = ?", old.getId());
        UpdateOrderStatusCommand timedOut = new UpdateOrderStatusCommand();
        timedOut.setOrderTimeDays(30);
        timedOut.setStatusQuery(CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value);
        timedOut.setUpdateStatus(CustomerOrderStatusEnum.CANCELLED.value);
        service.cancelDeliveryOrder(timedOut);
        assertEquals(CustomerOrderStatusEnum.CANCELLED.value, service.getById(old.getId()).getStatus());
    }

    /** Tip errors, edit (new delivery orders replace the old ones; a fee above the balance makes it an error order), track without a rider,
     * sync with nothing due. */
    @Test
    void tipEditTrackSync() {
        Customer c = fixture.customer("100");
        CustomerOrder order = save(c, new ArrayList<>(List.of(delivery(-1L, "8"))));
        AddTipCommand tip = new AddTipCommand();
        tip.setId(order.getId());
        // A zero tip throws. A tip of 2 on an order never sent to a platform returns failure
        // instead of throwing.
        tip.setTipAmount(BigDecimal.ZERO);
        assertThrows(JeecgBootException.class, () -> service.addTip(tip));
        tip.setTipAmount(new BigDecimal("2"));
        assertFalse(service.addTip(tip).isSuccess());

        EditOrderCommand edit = new EditOrderCommand();
        edit.setId(order.getId());
        edit.setTip(new BigDecimal("3"));
        // The edit's delivery order on capacity -3 with fee 9 replaces the old -1 one. That leaves
        // exactly one usable delivery order, carrying the edited tip of 3.
        assertTrue(service.editOrder(edit, new ArrayList<>(List.of(delivery(-3L, "9")))).isSuccess());
        List<DeliveryOrder> usable = deliveryOrderService.selectDeliveryOrderByOrderNo(order.getOrderNo());
        assertEquals(1, usable.size());
        assertEquals(-3L, usable.get(0).getDistributionPlatformId());
        assertEquals(0, new BigDecimal("3").compareTo(usable.get(0).getTipAmount()));
        // A fee of 500 is far above the balance of 100. The edit throws with the same message
        // string as a failed save, and the order becomes an error order.
        JeecgBootException poor = assertThrows(JeecgBootException.class, () -> service.editOrder(edit, new ArrayList<>(List.of(delivery(-3L, "500")))));
        assertEquals("余额不足", poor.getMessage());
        assertEquals(CustomerOrderStatusEnum.ERROR_ORDER.value, service.getById(order.getId()).getStatus());
        // An unknown id of -1 returns failure instead of throwing.
        edit.setId(-1L);
        assertFalse(service.editOrder(edit, new ArrayList<>()).isSuccess());

        // With no rider yet, the track has no delivery name and the refresh returns null. The sync
        // from a past time is only called, with nothing asserted after it.
        assertNull(service.findRiderLocationInfo(order.getOrderNo()).getDeliveryName());
        assertNull(service.refreshOrderStatus(order.getOrderNo()));
        service.syncCustomerOrderStatus("2000-01-01 00:00:00");
    }

    /** Pricing: region rule adds to the platform price, a black-list amount replaces it, a white list removes it; own capacity pays the service fee. */
    @Test
    void valuationRules() {
        // Region code 7<customer id> is unique per customer, so only the rule saved here applies
        // to this price.
        Customer c = fixture.customer(null);
        String code = "7" + c.getId();
        AddAmountRules rule = new AddAmountRules();
        rule.setRegionCode(code);
        // The rule adds 2 up to a distance of 5000. At 1000 the platform price of 10 becomes a
        // delivery fee of 12, while the dispatch fee stays 10. At 6000 the distance is past the
        // end and the fee stays 10.
        rule.setEndDistance(5000L);
        rule.setAddAmount(new BigDecimal("2"));
        addAmountRulesService.save(rule);
        AddPriceCommand price = new AddPriceCommand();
        price.setCustomerId(c.getId());
        price.setReceiveCode(code);
        price.setDistance(1000L);
        PriceProcessingVO vo = valuationRulesService.calculation(new BigDecimal("10"), CapacityTypeEnum.DADA, CapacityFlagEnum.PLATFROM, price, null, null);
        assertEquals(0, new BigDecimal("12").compareTo(vo.getDeliveryFee()));
        assertEquals(0, new BigDecimal("10").compareTo(vo.getDispatchFee()));
        price.setDistance(6000L);
        assertEquals(0, new BigDecimal("10").compareTo(valuationRulesService.calculation(new BigDecimal("10"), CapacityTypeEnum.DADA, CapacityFlagEnum.PLATFROM, price, null, null).getDeliveryFee()));

        price.setDistance(1000L);
        // A customer entry with user type 0, white-list flag 0 and cost type SERVICE_AMOUNT,
        // adding 1.5.
        listService.save(new AddListAndWhiteList().setCustomerIdOrAgentId(c.getId()).setUserType(0).setIzWhiteList(0).setCostType(CostTypeEnum.SERVICE_AMOUNT.value).setAddAmount(new BigDecimal("1.5")));
        // For own capacity the 1.5 is charged as a service fee, and the add fee is zero.
        PriceProcessingVO own = valuationRulesService.calculation(new BigDecimal("10"), CapacityTypeEnum.DADA, CapacityFlagEnum.OWN, price, null, null);
        assertEquals(0, new BigDecimal("1.5").compareTo(own.getServiceFee()));
        assertEquals(0, BigDecimal.ZERO.compareTo(own.getAddFee()));
        // A white-list entry (flag 1) of cost type ADD_AMOUNT for the same customer brings the
        // platform add fee to zero, even though the region rule would add 2 at distance 1000.
        listService.save(new AddListAndWhiteList().setCustomerIdOrAgentId(c.getId()).setUserType(0).setIzWhiteList(1).setCostType(CostTypeEnum.ADD_AMOUNT.value));
        assertEquals(0, BigDecimal.ZERO.compareTo(valuationRulesService.calculation(new BigDecimal("10"), CapacityTypeEnum.DADA, CapacityFlagEnum.PLATFROM, price, null, null).getAddFee()));
    }
}
