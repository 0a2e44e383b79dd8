/*
 * Drives the partner-facing order flow of OrderThirdServiceImpl: valuation, ordering from a cached
 * pre-order, cancel, rider location, received orders with binding and coupons, and status events
 * pushed to the partner. Each test builds fresh data through helpers. app() makes a new customer
 * with an open application, store() and address() supply store and address data, and order()
 * writes a pre-order into Redis under the key valuation uses, then places the order, so order
 * tests skip real pricing. Pushed events land on the local server and are read back through
 * PartnerHandler.received by outer order number.
 */
package com.brivitra.karoo.openapplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.account.AccountFixture;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.OrderThirdType;
import com.brivitra.karoo.contants.ThirdNotifyEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.openapplication.entity.OpenApplication;
import com.brivitra.karoo.openapplication.entity.OrderThird;
import com.brivitra.karoo.openapplication.model.CancelOrderCommand;
import com.brivitra.karoo.openapplication.model.OrderCommand;
import com.brivitra.karoo.openapplication.model.ReceiveOrderCommand;
import com.brivitra.karoo.openapplication.model.RiderLocationCommand;
import com.brivitra.karoo.openapplication.model.ThirdPreOrderVO;
import com.brivitra.karoo.openapplication.model.ThirdValuationVO;
import com.brivitra.karoo.openapplication.model.ValuationCommand;
import com.brivitra.karoo.openapplication.service.IOpenApplicationService;
import com.brivitra.karoo.openapplication.service.impl.OrderThirdServiceImpl;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.model.ValuationVO;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.vo.ThirdOrderVO;
import com.brivitra.karoo.takeaway.platform.model.CancelSendOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.DoneOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.RiderTransferOrderCommand;
import com.brivitra.karoo.util.SignatureUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.RedisUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.CacheManager;
import org.springframework.jdbc.core.JdbcTemplate;
import standin.PartnerHandler;
import standin.StandInServer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The open-API order jobs on OrderThirdServiceImpl as Spring wires it; the partner's notify URL is the stand-in PartnerHandler. */
@SpringBootTest
class OrderThirdServiceTest {

    /** the impl type keeps this test out of the build until OrderThirdServiceImpl is built */
    @Autowired private OrderThirdServiceImpl service;
    @Autowired private IOpenApplicationService openApplicationService;
    @Autowired private ICustomerOrderService customerOrderService;
    @Autowired private IStoreService storeService;
    @Autowired private CacheManager cacheManager;
    @Autowired private AccountFixture fixture;
    @Autowired private RedisUtil redisUtil;
    @Autowired private JdbcTemplate jdbc;

    /**
     * Port of the local server that answers the partner notify URLs; it is set once before all
     * tests.
     */
    private static int port;

    @BeforeAll
    static void standIn() throws Exception {
        port = StandInServer.ensureStarted();
    }

    private OpenApplication app() {
        // Each call makes a new customer and application, which keeps tests apart. The "100"
        // argument is the starting available amount, as the balance checks in
        // CustomerOrderServiceTest show.
        Customer c = fixture.customer("100");
        return openApplicationService.create(c.getId());
    }

    private Store store(Long customerId) {
        Store s = new Store();
        s.setCustomerId(customerId);
        // nanoTime makes the store number unique per call, and valuation and receive look the
        // store up by that number.
        s.setStoreNo("S" + System.nanoTime());
        s.setStoreName("store");
        s.setPosition("文三路1号");
        s.setHouseNum("1");
        s.setContactName("张三");
        s.setContactPhone(AccountFixture.phone());
        s.setLongitude("120.10");
        s.setLatitude("30.20");
        s.setDelFlag(true);
        storeService.save(s);
        return s;
    }

    private String address() {
        CustomerAddress a = new CustomerAddress();
        a.setCode("330106");
        a.setPosition("文三路1号");
        a.setContactName("张三");
        a.setContactPhone(AccountFixture.phone());
        a.setLongitude("120.10");
        a.setLatitude("30.20");
        return JSON.toJSONString(a);
    }

    /** A pre-order as valuation caches it (one usable capacity), then the partner orders it with its notify URL. */
    private ThirdOrderVO order(OpenApplication app, String out) {
        CapacityValuationVo capacity = new CapacityValuationVo();
        // Capacity id -1 with the platform flag and a total of 8. The OrderCommand below picks -1,
        // so the cached list must hold it.
        capacity.setCapacityId(-1L);
        capacity.setCapacityFlag(CapacityFlagEnum.PLATFROM.flag);
        capacity.setTotalAmount(new BigDecimal("8"));
        ValuationVO valuation = new ValuationVO();
        // Wrapping in an ArrayList keeps the cached list mutable, which List.of alone would not
        // be.
        valuation.setCapacityValuationVoList(new ArrayList<>(List.of(capacity)));
        valuation.setDistance("1000");
        CustomerOrder customerOrder = new CustomerOrder().setCustomerId(app.getCustomerId()).setDeliveryDemandPlatformId(0L)
                .setSendAddressInfo(address()).setReceiveAddressInfo(address());
        OrderThird orderThird = new OrderThird();
        orderThird.setAppid(app.getAppid());
        orderThird.setOutOrderNumber(out);
        orderThird.setType(OrderThirdType.VALUATION.type);
        // ext-<out> is the extend value that eventsArePushedSigned expects echoed in every pushed
        // event.
        orderThird.setExtend("ext-" + out);
        ThirdPreOrderVO pre = new ThirdPreOrderVO();
        pre.setCustomerOrder(customerOrder);
        pre.setValuationVO(valuation);
        pre.setOrderThird(orderThird);
        // The key has the form V2:CACHE:ORDERTHIRD:PREORDER:<appid>:<out>, the same one
        // valuation() is checked to write, with 600 as its expiry. The order call below must run
        // before that expiry passes.
        redisUtil.set("V2:CACHE:ORDERTHIRD:PREORDER:" + app.getAppid() + ":" + out, pre, 600L);

        OrderCommand command = new OrderCommand();
        command.setOutOrderNumber(out);
        command.setPickUpNumber("88");
        // Chooses -1, the only capacity in the cached valuation.
        command.setCapacityIdList(List.of(-1L));
        // The notify URL path ends with the outer number, so PartnerHandler.received(out) returns
        // this order's events only.
        command.setNotifyUrl("http://127.0.0.1:" + port + "/partner/" + out);
        return service.order(app.getAppid(), command);
    }

    private OrderThird third(OpenApplication app, String out) {
        // Reads the partner record by appid plus outer number. one() expects at most one match,
        // and the unique outer numbers ensure that.
        return service.lambdaQuery().eq(OrderThird::getAppid, app.getAppid()).eq(OrderThird::getOutOrderNumber, out).one();
    }

    /** Valuation checks the partner's order number and prices from the send and receive addresses, caching the pre-order. */
    @Test
    void valuation() {
        // the stand-in map answers AMap adcode 330106 for Hangzhou; map it to a local region of that code
        jdbc.update("insert into lbs_region (code, name, full_name, ret, level) select '330106', '西湖区', '浙江省杭州市西湖区', 0, 3 from dual"
                + " where not exists (select 1 from lbs_region where code = '330106')");
        // These three inserts are guarded with not exists, so repeated runs add each row only
        // once. Together they give the map adcode 330106 a local region, an lbs_out_region row of
        // type 20, and a link between them in lbs_region_configure_map.
        jdbc.update("insert into lbs_out_region (code, name, type) select '330106', '西湖区', 20 from dual"
                + " where not exists (select 1 from lbs_out_region where code = '330106' and type = 20)");
        jdbc.update("insert into lbs_region_configure_map (region_id, out_region_id, out_region_type) select r.id, o.id, 20 from lbs_region r, lbs_out_region o"
                + " where r.code = '330106' and o.code = '330106' and o.type = 20 and not exists (select 1 from lbs_region_configure_map m where m.out_region_id = o.id)");
        // Clearing the region cache makes lookups see the rows just inserted rather than an
        // earlier cached result.
        cacheManager.getCache("V2:CACHE:LBS:REGION").clear();
        OpenApplication app = app();
        ValuationCommand command = new ValuationCommand();
        // 1 is accepted as the appointment value; 5 is expected to be rejected further down.
        command.setIzAppointment(1);
        command.setOutOrderNumber("V" + System.nanoTime());
        command.setStoreNo(store(app.getCustomerId()).getStoreNo());
        command.setReceiverName("李四");
        command.setReceiverPhone("13800000000");
        command.setReceiverAddress("文一路2号");
        command.setReceiverLongitude("120.12");
        command.setReceiverLatitude("30.22");
        command.setGoodsWeight(2);
        ThirdValuationVO vo = service.valuation(app.getAppid(), command);
        assertEquals(command.getOutOrderNumber(), vo.getOutOrderNumber());
        assertNotNull(redisUtil.get("V2:CACHE:ORDERTHIRD:PREORDER:" + app.getAppid() + ":" + command.getOutOrderNumber()));

        // Value 5 must fail. The value is then set back to 1, so the next failure comes only from
        // the unknown store number.
        command.setIzAppointment(5);
        assertThrows(JeecgBootException.class, () -> service.valuation(app.getAppid(), command));
        command.setIzAppointment(1);
        command.setStoreNo("no-such-store");
        assertThrows(JeecgBootException.class, () -> service.valuation(app.getAppid(), command));
    }

    /** The order becomes a customer order; the partner record keeps its number and notify URL; cancel. */
    @Test
    void orderAndCancel() {
        OpenApplication app = app();
        String out = "P" + System.nanoTime();
        ThirdOrderVO vo = order(app, out);
        assertEquals(out, vo.getOutOrderNumber());
        assertEquals("88", vo.getPickUpNumber());
        // The partner record's order number must equal the returned one, which links the outer
        // number to the inner order.
        assertEquals(vo.getOrderNumber(), third(app, out).getOrderNumber());
        assertEquals(app.getCustomerId(), customerOrderService.selectCustomerOrderByOrderNo(vo.getOrderNumber()).getCustomerId());

        CancelOrderCommand cancel = new CancelOrderCommand();
        cancel.setOutOrderNumber(out);
        cancel.setReason(1);
        service.cancelOrder(app.getAppid(), cancel);
        // After the cancel, a second cancel of the same order must throw, and so must a cancel
        // with an unknown outer number.
        assertEquals(CustomerOrderStatusEnum.CANCELLED.value, customerOrderService.selectCustomerOrderByOrderNo(vo.getOrderNumber()).getStatus());
        assertThrows(JeecgBootException.class, () -> service.cancelOrder(app.getAppid(), cancel));
        cancel.setOutOrderNumber("no-such-order");
        assertThrows(JeecgBootException.class, () -> service.cancelOrder(app.getAppid(), cancel));
    }

    /** Error path: no valuation cached. */
    @Test
    void orderWithoutValuationFails() {
        OrderCommand command = new OrderCommand();
        command.setOutOrderNumber("none-" + System.nanoTime());
        // Only the outer number is set and nothing is cached for it. Error code 105 pins down
        // which check rejects the order.
        JeecgBootException e = assertThrows(JeecgBootException.class, () -> service.order(app().getAppid(), command));
        assertEquals(105, e.getCode());
    }

    /** Rider location only for orders waiting for pickup or in delivery. */
    @Test
    void riderLocationOfWaitingOrderFails() {
        OpenApplication app = app();
        String out = "L" + System.nanoTime();
        // Right after ordering, the order is neither waiting for pickup nor in delivery, so the
        // location request must throw. An unknown outer number throws as well.
        order(app, out);
        RiderLocationCommand command = new RiderLocationCommand();
        command.setOutOrderNumber(out);
        assertThrows(JeecgBootException.class, () -> service.riderLocation(app.getAppid(), command));
        command.setOutOrderNumber("no-such-order");
        assertThrows(JeecgBootException.class, () -> service.riderLocation(app.getAppid(), command));
    }

    /** Receive order and coupon list; bind the outer order number to the order number. */
    @Test
    void receiveOrderCouponsAndBind() {
        OpenApplication app = app();
        ReceiveOrderCommand command = new ReceiveOrderCommand();
        command.setOutOrderNumber("R" + System.nanoTime());
        command.setStoreNo(store(app.getCustomerId()).getStoreNo());
        command.setIzDelivery(1);
        command.setIzAppointment(1);
        command.setReceiverName("李四");
        command.setReceiverPhone("13800000000");
        command.setReceiverAddress("文一路2号");
        command.setReceiverLongitude("120.12");
        command.setReceiverLatitude("30.22");
        command.setNotifyUrl("http://127.0.0.1:" + port + "/partner/" + command.getOutOrderNumber());
        command.setTotalAmount(new BigDecimal("20"));
        service.receiveOrder(app.getAppid(), command);
        OrderThird third = third(app, command.getOutOrderNumber());
        // The stored record carries the received-order type. A second receive with the same outer
        // number must throw.
        assertEquals(OrderThirdType.RECEIVCE_ORDER.type, third.getType());
        assertThrows(JeecgBootException.class, () -> service.receiveOrder(app.getAppid(), command));

        // Binding is keyed by customer id rather than appid, and it sets B<out> as the record's
        // order number.
        service.bindOutOrderNumberAndOrderNumber(app.getCustomerId(), command.getOutOrderNumber(), "B" + command.getOutOrderNumber());
        assertEquals("B" + command.getOutOrderNumber(), service.getById(third.getId()).getOrderNumber());

        // A new customer's coupon list, fetched with 1 as the second argument, has a total of 0.
        assertEquals(0, service.couponList(app.getAppid(), 1).getTotal());
    }

    /** Done, cancel, rider transfer and delivery events reach the partner, signed with the application's secret. */
    @Test
    void eventsArePushedSigned() {
        OpenApplication app = app();
        String out = "E" + System.nanoTime();
        // All four events below are keyed by the delivery order number that order() returned.
        String orderNo = order(app, out).getOrderNumber();
        DoneOrderEventCommand done = new DoneOrderEventCommand();
        done.setDeliveryOrderNumber(orderNo);
        service.doneOrderEvent(done);
        CancelSendOrderEventCommand cancel = new CancelSendOrderEventCommand();
        cancel.setDeliveryOrderNumber(orderNo);
        service.cancelOrderEvent(cancel);
        RiderTransferOrderCommand transfer = new RiderTransferOrderCommand();
        transfer.setDeliveryOrderNumber(orderNo);
        transfer.setDispatcherName("骑手");
        service.riderTransferEvent(transfer);
        DeliveryOrderEventCommand delivery = new DeliveryOrderEventCommand();
        delivery.setDeliveryOrderNumber(orderNo);
        delivery.setDistance(1200);
        service.deliveryOrderEvent(delivery, ThirdNotifyEnum.DELIVERY);

        List<String> got = PartnerHandler.received(out);
        assertEquals(4, got.size());
        // Expected type codes in call order are done 10, cancel 11, rider transfer 13 and delivery
        // 12. The index check relies on bodies arriving in the order the events were raised.
        int[] types = {10, 11, 13, 12};
        for (int i = 0; i < 4; i++) {
            JSONObject event = JSON.parseObject(got.get(i));
            assertEquals(types[i], event.getIntValue("type"));
            assertEquals(out, event.getString("outOrderNumber"));
            assertEquals("ext-" + out, event.getString("extend"));
            // The sign field must equal SignatureUtils.sign of the received object with the
            // application's own secret.
            assertEquals(SignatureUtils.sign(event, app.getSecret()), event.getString("sign"));
        }
        // Only the fourth event, the delivery one, carries the distance, which comes back as the
        // string "1200".
        assertEquals("1200", JSON.parseObject(got.get(3)).getString("distance"));
    }
}
