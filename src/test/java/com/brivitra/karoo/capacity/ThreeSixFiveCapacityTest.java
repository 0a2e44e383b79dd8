/*
 * Runs the PAOTUI365 capacity service against the standIn server; its credentials are a user id
 * and password in the capacity parameters. A valuation first gets a token, which is cached in
 * Redis under the user id. The order is then created from that quote's valuationInfo and is
 * refreshed, located and cancelled. A wrong password makes valuation throw.
 */
package com.brivitra.karoo.capacity;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.service.impl.platform.InternalCapacityServiceFactory;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.RedisUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ThreeSixFiveCapacityTest extends PlatformJobTestBase {

    @Autowired
    private RedisUtil redisUtil;

    private Long capacity(String user, String password) {
        return capacity(CapacityTypeEnum.PAOTUI365, null, new JSONObject().fluentPut("user365Id", user).fluentPut("password", password).fluentPut("serviceKey", "k"));
    }

    @Test
    void valuationCreateRefreshLocateCancel() {
        // "135" and nine random digits make a twelve-character user id for this test.
        String user = "135" + unique();
        Long id = capacity(user, SECRET);
        var service = InternalCapacityServiceFactory.create(CapacityTypeEnum.PAOTUI365.id);

        var price = service.valuation(valuation(id, null, null));
        // 3.6 km and 7 kg: 8 base + 2 per km over 3 + 1 per kg over 5
        assertEquals(new BigDecimal("12.00"), price.getTotalAmount());
        // The token from the valuation call is cached under a key built from the user id.
        assertNotNull(redisUtil.get("capacity:threesixfive:cache:token:" + user));

        // The quote's valuationInfo is passed into create.
        var created = service.createOrder(order(id, null, null, price.getValuationInfo()));
        assertEquals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING, created.getStatus());
        String platNo = created.getCapacityOrderId();

        var status = service.refreshOrderStatus(refresh(id, platNo, null, null));
        assertEquals(CustomerOrderStatusEnum.WAIT_PICKUP, status.getOrderStatus());
        assertEquals("365骑手", status.getOperatorName());
        assertEquals("30.274085", service.findRiderLocation(rider(id, platNo, null)).getLat());

        assertTrue(service.cancelOrder(cancel(id, platNo, null)).getIsSuccess());
        assertEquals(CustomerOrderStatusEnum.CANCELLED, service.refreshOrderStatus(refresh(id, platNo, null, null)).getOrderStatus());
        // A repeat cancel and a cancel of an unknown platform number both return failure rather
        // than throwing.
        assertFalse(service.cancelOrder(cancel(id, platNo, null)).getIsSuccess());
        assertFalse(service.cancelOrder(cancel(id, "365-unknown", null)).getIsSuccess());
    }

    @Test
    void wrongPasswordGetsNoToken() {
        Long id = capacity("135" + unique(), "wrong");
        // With "wrong" in place of SECRET the token request fails, and valuation throws
        // JeecgBootException.
        assertThrows(JeecgBootException.class, () -> InternalCapacityServiceFactory.create(CapacityTypeEnum.PAOTUI365.id).valuation(valuation(id, null, null)));
    }
}
