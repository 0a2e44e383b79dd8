/*
 * Covers the IPAOTUI service: binding an own account by phone and password, one order from pricing
 * to cancellation, and the account balance shown by getAccountForm after an order. Capacities and
 * commands come from PlatformJobTestBase helpers, and each test inserts its own capacity with a
 * unique appId and phone.
 */
package com.brivitra.karoo.capacity;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.command.IPaoTuiBindCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.impl.platform.InternalCapacityServiceFactory;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import org.apache.commons.lang.StringEscapeUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IPaoTuiCapacityTest extends PlatformJobTestBase {

    @Autowired
    private ICapacityService capacityService;

    private Long capacity() {
        // The phone is 137 followed by unique() without its first character.
        return capacity(CapacityTypeEnum.IPAOTUI, null, new JSONObject().fluentPut("appId", "ip" + unique()).fluentPut("appKey", SECRET).fluentPut("phone", "137" + unique().substring(1)));
    }

    @Test
    void bindOwnAccount() {
        Long id = capacity();
        var service = InternalCapacityServiceFactory.create(CapacityTypeEnum.IPAOTUI.id);
        IPaoTuiBindCommand command = new IPaoTuiBindCommand();
        command.setCapacityId(id);
        command.setPhone("137" + unique().substring(1));
        command.setPassword("secret");
        // A non-empty password binds successfully.
        assertTrue(service.iPaoTuiBind(command).isIzSuccess());

        // The same command with an empty password must be refused, with the exact reason text
        // checked below.
        command.setPassword("");
        var refused = service.iPaoTuiBind(command);
        assertFalse(refused.isIzSuccess());
        assertEquals("账号或密码错误", refused.getFailReason());
    }

    @Test
    void valuationCreateRefreshLocateCancel() {
        Long id = capacity();
        var service = InternalCapacityServiceFactory.create(CapacityTypeEnum.IPAOTUI.id);

        var price = service.valuation(valuation(id, null, null));
        // 3.6 km and 7 kg: 8 base + 2 per km over 3 + 1 per kg over 5
        assertEquals(new BigDecimal("12.00"), price.getTotalAmount());
        assertNotNull(price.getTotalDistance());

        var created = service.createOrder(order(id, null, null, null));
        assertEquals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING, created.getStatus());
        assertEquals(new BigDecimal("12.00"), created.getOrderAmount());
        String platNo = created.getCapacityOrderId();

        // Only this refresh passes the valuation info; the later one passes null and must still
        // read CANCELLED.
        var status = service.refreshOrderStatus(refresh(id, platNo, null, price.getValuationInfo()));
        assertEquals(CustomerOrderStatusEnum.WAIT_PICKUP, status.getOrderStatus());
        assertEquals("爱跑腿骑手", status.getOperatorName());
        // The rider latitude must lie within 0.001 of 30.274.
        assertEquals(30.274, Double.parseDouble(service.findRiderLocation(rider(id, platNo, null)).getLat()), 0.001);

        assertTrue(service.cancelOrder(cancel(id, platNo, null)).getIsSuccess());
        assertEquals(CustomerOrderStatusEnum.CANCELLED, service.refreshOrderStatus(refresh(id, platNo, null, null)).getOrderStatus());
        // Cancelling a platform number that was never issued must fail.
        assertFalse(service.cancelOrder(cancel(id, "IP-unknown", null)).getIsSuccess());
    }

    /** The account form shows the opening 1000.00 less the 12.00 of the order charged to the account. */
    @Test
    void balanceAfterOrder() {
        Long id = capacity();
        // The enabled flag is set to 0 before ordering; the setters return the Capacity, so the id
        // and the flag chain into one update entity.
        capacityMapper.updateById(new Capacity().setId(id).setEnabled(0));
        InternalCapacityServiceFactory.create(CapacityTypeEnum.IPAOTUI.id).createOrder(order(id, null, null, null));
        // The stored name is HTML-escaped so that it matches the way it appears inside the form
        // markup.
        String name = StringEscapeUtils.escapeHtml(capacityMapper.selectById(id).getName());
        // 1000.00 minus 12.00 gives 988.00, which must sit in the span right after the name.
        assertTrue(capacityService.getAccountForm().contains(name + "</span><span>988.00元</span>"));
    }
}
