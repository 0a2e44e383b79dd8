/*
 * Exercises the own-dispatcher capacity service against the standIn server in two ways. In one, a
 * merchant secret is obtained through ICapacityOwnService by SMS code and passed as ownParam on
 * every order command. In the other, the capacity holds SECRET and no ownParam is passed. In both,
 * the refresh, rider and cancel commands must carry the order's own orderNo as well as the
 * platform number.
 */
package com.brivitra.karoo.capacity;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.service.ICapacityOwnService;
import com.brivitra.karoo.capacity.service.impl.platform.InternalCapacityServiceFactory;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import org.jeecg.common.exception.JeecgBootException;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The private rider dispatcher (type 11): the merchant secret from an SMS code, and one order from price to cancel. */
class OwnDispatcherCapacityTest extends PlatformJobTestBase {

    @Autowired
    private ICapacityOwnService capacityOwnService;

    private Long capacity() {
        return capacity(CapacityTypeEnum.OWN_DISPATCHER, null, new JSONObject().fluentPut("host", standIn + "/owndispatcher").fluentPut("secret", SECRET));
    }

    /** The merchant secret from an SMS code, then an order of the store's own account on a capacity without its own secret is refreshed, located and cancelled. */
    @Test
    void userSecretAndOwnAccountOrder() {
        // This capacity's parameters hold only the host, so the secret from the SMS step is what
        // the calls carry as ownParam.
        Long id = capacity(CapacityTypeEnum.OWN_DISPATCHER, null, new JSONObject().fluentPut("host", standIn + "/owndispatcher"));
        // "138" plus the last eight digits of a nine-digit unique value makes an eleven-digit
        // number.
        String mobile = "138" + unique().substring(1);
        capacityOwnService.sendUserCodeBySSHQSPT(id, mobile);
        // A wrong code must be rejected with JeecgBootException before the right one is tried.
        assertThrows(JeecgBootException.class, () -> capacityOwnService.getUserSecret(mobile, "000000", id));
        // The code accepted is the mobile's last six characters: for 13812345678, substring(5)
        // gives 345678.
        String secret = capacityOwnService.getUserSecret(mobile, mobile.substring(5), id);
        assertTrue(secret.startsWith("OS"));

        var service = InternalCapacityServiceFactory.create(CapacityTypeEnum.OWN_DISPATCHER.id);
        var order = order(id, null, secret, null);
        String platNo = service.createOrder(order).getCapacityOrderId();
        var refresh = refresh(id, platNo, secret, null);
        refresh.setOrderNo(order.getOrderNo());
        assertEquals(CustomerOrderStatusEnum.WAIT_PICKUP, service.refreshOrderStatus(refresh).getOrderStatus());
        var rider = rider(id, platNo, secret);
        rider.setOrderNo(order.getOrderNo());
        assertEquals("30.274085", service.findRiderLocation(rider).getLat());
        var cancel = cancel(id, platNo, secret);
        cancel.setOrderNo(order.getOrderNo());
        assertTrue(service.cancelOrder(cancel).getIsSuccess());
        assertEquals(CustomerOrderStatusEnum.CANCELLED, service.refreshOrderStatus(refresh).getOrderStatus());
    }

    @Test
    void priceCreateRefreshLocateCancel() {
        Long id = capacity();
        var service = InternalCapacityServiceFactory.create(CapacityTypeEnum.OWN_DISPATCHER.id);
        // 3.6 km: 8 base + 2 per km over 3
        assertEquals(new BigDecimal("10.00"), service.valuation(valuation(id, null, null)).getTotalAmount());

        var order = order(id, null, null, null);
        var created = service.createOrder(order);
        assertEquals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING, created.getStatus());
        String platNo = created.getCapacityOrderId();

        var refresh = refresh(id, platNo, null, null);
        refresh.setOrderNo(order.getOrderNo());
        // The first refresh already reports WAIT_PICKUP with the quoted 10.00 and a rider phone,
        // though create answered WAIT_ORDER_TAKING.
        var status = service.refreshOrderStatus(refresh);
        assertEquals(CustomerOrderStatusEnum.WAIT_PICKUP, status.getOrderStatus());
        assertEquals(new BigDecimal("10.00"), status.getOrderAmount());
        assertEquals("13800000006", status.getOperatorPhone());
        var rider = rider(id, platNo, null);
        rider.setOrderNo(order.getOrderNo());
        assertEquals("30.274085", service.findRiderLocation(rider).getLat());

        var cancel = cancel(id, platNo, null);
        cancel.setOrderNo(order.getOrderNo());
        assertTrue(service.cancelOrder(cancel).getIsSuccess());
        assertEquals(CustomerOrderStatusEnum.CANCELLED, service.refreshOrderStatus(refresh).getOrderStatus());
        // Unlike Meituan, a repeat cancel here throws JeecgBootException instead of returning a
        // failed result.
        assertThrows(JeecgBootException.class, () -> service.cancelOrder(cancel));
    }
}
