/*
 * Drives the Dada implementation from InternalCapacityServiceFactory through store creation,
 * pricing, the order lifecycle, tips, cancellation and account balance, after a server start in
 * @BeforeAll; it also checks delivery-order lookups. Each test inserts its own Dada capacity whose
 * system parameters carry the app key, the secret and the tag as source id, and the calls in that
 * test pass the capacity's id. The lifecycle steps must run in order, since each uses the shop
 * number or order number produced before it.
 */
package com.brivitra.karoo.capacity;

import com.brivitra.karoo.capacity.command.inter.InterAdditionCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCancelOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.command.inter.InterCreateOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterFindRiderLocationCommand;
import com.brivitra.karoo.capacity.command.inter.InterRefreshCapacityOrderStatusCommand;
import com.brivitra.karoo.capacity.command.inter.InterValuationCommand;
import com.brivitra.karoo.capacity.command.inter.InternalDaDaAgreeCancelOrderCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.mapper.CapacityMapper;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.capacity.service.impl.platform.AbstractInternalCapacityServiceImpl;
import com.brivitra.karoo.capacity.service.impl.platform.InternalCapacityServiceFactory;
import com.brivitra.karoo.capacity.service.impl.platform.dada.DaDaInternalCapacityServiceImpl;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import org.jeecg.common.exception.JeecgBootException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.math.BigDecimal;

import static org.junit.jupiter.api.Assertions.*;

/** Capacity jobs through Dada (stand-in server), the platform factory, and delivery order lookups. */
@SpringBootTest
class DadaCapacityTest {

    @Autowired private CapacityMapper capacityMapper;
    @Autowired private IDeliveryOrderService deliveryOrderService;

    /**
     * JUnit creates a new test instance per method by default, so each test gets its own nanoTime
     * tag for names, source id and order numbers.
     */
    private final String tag = String.valueOf(System.nanoTime());

    @BeforeAll
    static void standIn() throws Exception {
        standin.StandInServer.ensureStarted();
    }

    /**
     * Inserts a running (enabled 0) Dada capacity with the given secret in its system parameters,
     * so errors() can create one with a different secret.
     */
    private Capacity dada(String secret) {
        Capacity c = new Capacity().setName("达达" + tag).setCapacityTypeId(CapacityTypeEnum.DADA.id).setEnabled(0)
                .setSystemParam("{\"appKey\":\"k\",\"appSecret\":\"" + secret + "\",\"sourceId\":\"" + tag + "\"}");
        capacityMapper.insert(c);
        return c;
    }

    /**
     * Registers a Hangzhou store on Dada for the given capacity and returns the platform's store
     * number, which valuation and order creation pass as shopId; the store must come back as
     * SUCCESS.
     */
    private String shop(AbstractInternalCapacityServiceImpl<?> dada, Long capacityId) {
        InterCapacityCreateOrUpdateStoreCommand store = new InterCapacityCreateOrUpdateStoreCommand();
        store.setCapacityId(capacityId);
        store.setStoreName("门店" + tag);
        store.setCityName("杭州");
        store.setAreaName("西湖区");
        store.setAddress("文三路1号");
        store.setLongitude("120.10");
        store.setLatitude("30.20");
        store.setContactName("张三");
        store.setContactPhone("13900000000");
        var vo = dada.createStore(store);
        assertEquals(CapacityCommonStoreStatusEnum.SUCCESS, vo.getStoreStatusEnum());
        return vo.getPlatStoreNo();
    }

    /** Factory: Dada type id finds the Dada bean; a type without implementation fails. */
    @Test
    void factory() {
        // Both overloads of create are used: here with a null second argument, and below with only
        // the type id.
        assertInstanceOf(DaDaInternalCapacityServiceImpl.class, InternalCapacityServiceFactory.create(CapacityTypeEnum.DADA.id, null));
        assertThrows(JeecgBootException.class, () -> InternalCapacityServiceFactory.create(99L));
    }

    /** Store add, valuation (fee from distance), order, refresh and rider, tip, cancel, rider-cancel agree, balance. */
    @Test
    void orderLifecycle() {
        Capacity capacity = dada("standin-secret");
        var dada = InternalCapacityServiceFactory.create(CapacityTypeEnum.DADA.id);
        String shopNo = shop(dada, capacity.getId());

        InterValuationCommand near = new InterValuationCommand();
        near.setCapacityId(capacity.getId());
        near.setShopId(shopNo);
        near.setReceiverLat("30.21");
        near.setReceiverLng("120.11");
        InterValuationCommand far = new InterValuationCommand();
        // copyProperties copies every field of near, then only the receiver latitude moves from
        // 30.21 to 30.30, so far lies farther from the shop at 30.20 and must cost more.
        org.springframework.beans.BeanUtils.copyProperties(near, far);
        far.setReceiverLat("30.30");
        CapacityValuationVo nearFee = dada.valuation(near), farFee = dada.valuation(far);
        assertTrue(nearFee.getTotalAmount().compareTo(BigDecimal.ZERO) > 0);
        assertTrue(farFee.getTotalAmount().compareTo(nearFee.getTotalAmount()) > 0);

        String orderNo = "DD" + tag;
        InterCreateOrderCommand create = new InterCreateOrderCommand();
        create.setCapacityId(capacity.getId());
        create.setOrderNo(orderNo);
        create.setShopId(shopNo);
        create.setCityCode("0571");
        create.setReceiverName("李四");
        create.setReceiverAddress("天目山路2号");
        create.setReceiverLat("30.21");
        create.setReceiverLng("120.11");
        create.setGoodsWeight(2000);
        CreateOrderVo created = dada.createOrder(create);
        assertEquals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING, created.getStatus());
        // The platform order id joins DADA, the capacity id and the order number with underscores,
        // so capacity 12 and order DD5 give DADA_12_DD5.
        assertEquals("DADA_" + capacity.getId() + "_" + orderNo, created.getCapacityOrderId());

        InterRefreshCapacityOrderStatusCommand refresh = new InterRefreshCapacityOrderStatusCommand();
        refresh.setCapacityId(capacity.getId());
        refresh.setOrderNo(orderNo);
        var status = dada.refreshOrderStatus(refresh);
        assertEquals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING, status.getOrderStatus());
        // The refreshed amount equals the near price because the order uses the same receiver
        // coordinates as near.
        assertEquals(0, nearFee.getTotalAmount().compareTo(status.getOrderAmount()));
        assertEquals("13800000000", status.getOperatorPhone());

        InterFindRiderLocationCommand rider = new InterFindRiderLocationCommand();
        rider.setCapacityId(capacity.getId());
        rider.setOrderNo(orderNo);
        // The reported rider latitude matches the receiver latitude used in the order.
        assertEquals("30.21", dada.findRiderLocation(rider).getLat());

        InterAdditionCommand tip = new InterAdditionCommand();
        tip.setCapacityId(capacity.getId());
        tip.setOrderNo(orderNo);
        tip.setTipAmount(new BigDecimal("2"));
        assertTrue(dada.addition(tip));
        // After the tip, the balance is 1000.00 less the 2 tip and the order fee: with a fee of
        // 6.50 it is 998.00 − 6.50 = 991.50. compareTo ignores scale.
        assertEquals(0, new BigDecimal("998.00").subtract(nearFee.getTotalAmount()).compareTo(dada.queryAccountBalance(capacity.getId())));

        InternalDaDaAgreeCancelOrderCommand agree = new InternalDaDaAgreeCancelOrderCommand();
        agree.setCapacityId(capacity.getId());
        agree.setOrderId(orderNo);
        agree.setIsConfirm(1);
        // isConfirm 1 agrees to the rider's cancel request before the order itself is cancelled.
        assertTrue(dada.agreeDaDaRiderCancelOrder(agree));

        InterCapacityCancelOrderCommand cancel = new InterCapacityCancelOrderCommand();
        cancel.setCapacityId(capacity.getId());
        cancel.setOrderNo(orderNo);
        cancel.setPlatOrderNo(created.getCapacityOrderId());
        assertTrue(dada.cancelOrder(cancel).getIsSuccess());
        // After cancel, refresh must report CANCELLED, and the balance below is back to 1000.00,
        // so both the fee and the tip come back.
        assertEquals(CustomerOrderStatusEnum.CANCELLED, dada.refreshOrderStatus(refresh).getOrderStatus());

        assertEquals(0, new BigDecimal("1000.00").compareTo(dada.queryAccountBalance(capacity.getId())));
    }

    /** Errors: unknown order cannot be cancelled or tipped; a wrong secret fails the signature check. */
    @Test
    void errors() {
        Capacity capacity = dada("standin-secret");
        var dada = InternalCapacityServiceFactory.create(CapacityTypeEnum.DADA.id);
        InterCapacityCancelOrderCommand cancel = new InterCapacityCancelOrderCommand();
        cancel.setCapacityId(capacity.getId());
        cancel.setOrderNo("NONE" + tag);
        cancel.setPlatOrderNo("NONE");
        // An order that was never created cannot be cancelled or tipped; both calls report false
        // instead of throwing.
        assertFalse(dada.cancelOrder(cancel).getIsSuccess());
        InterAdditionCommand tip = new InterAdditionCommand();
        tip.setCapacityId(capacity.getId());
        tip.setOrderNo("NONE" + tag);
        tip.setTipAmount(BigDecimal.ONE);
        assertFalse(dada.addition(tip));
        // dada("wrong") inserts a second capacity, so the balance query uses that capacity's
        // parameters rather than the first one's.
        assertNull(dada.queryAccountBalance(dada("wrong").getId()));
    }

    /** Delivery orders by customer order number, by platform order number, by capacity. */
    @Test
    void deliveryOrderLookup() {
        String orderNo = "DO" + tag;
        // Two delivery orders share one customer order number; only the first has izUsable 2.
        DeliveryOrder usable = new DeliveryOrder().setCustomerOrderNo(orderNo).setPlatOrderNo("P1" + tag).setDistributionPlatformId(7L).setIzUsable(2);
        DeliveryOrder old = new DeliveryOrder().setCustomerOrderNo(orderNo).setPlatOrderNo("P2" + tag).setDistributionPlatformId(8L).setIzUsable(1);
        deliveryOrderService.save(usable);
        deliveryOrderService.save(old);
        // The lookup by order number returns only the izUsable 2 row; the row with izUsable 1 is
        // left out.
        assertEquals(1, deliveryOrderService.selectDeliveryOrderByOrderNo(orderNo).size());
        assertEquals(usable.getId(), deliveryOrderService.selectDeliveryOrderByPlatOrderNo("P1" + tag).getId());
        assertEquals(usable.getId(), deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(orderNo, 7L).getId());
        // Filtering out P1 leaves nothing, because the other row, P2, has izUsable 1 and is not
        // returned either.
        assertTrue(deliveryOrderService.selectDeliveryOrderByOrderNoAndFilterPlatOrderNo(orderNo, "P1" + tag).isEmpty());
    }
}
