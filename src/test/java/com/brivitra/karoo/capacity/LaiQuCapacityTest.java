/*
 * Exercises LAIQU with an own-account string of the form "username,secretKey", passed to every
 * command helper from PlatformJobTestBase. It covers parsing the binding JSON, a full order, and
 * the refusal of a wrong key. The capacity row itself carries only orderType; the credentials
 * travel with each call. A valid pair leaves a token cached in Redis under the username.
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

/** Laiqu runs on the shop's own account only: the binding parameter "username,secretKey" gets the app token. */
class LaiQuCapacityTest extends PlatformJobTestBase {

    @Autowired
    private RedisUtil redisUtil;

    @Test
    void ownAccountValuationCreateRefreshLocateCancel() {
        String user = "lq" + unique();
        // The own-account string joins the username and SECRET with a comma, the same two values
        // the parseOwnInfo check below reads from JSON.
        String own = user + "," + SECRET;
        Long id = capacity(CapacityTypeEnum.LAIQU, null, new JSONObject().fluentPut("orderType", "1"));
        var service = InternalCapacityServiceFactory.create(CapacityTypeEnum.LAIQU.id);
        // parseOwnInfo turns the JSON holding username and secretKey into a list whose first
        // entry's value must be the username.
        assertEquals(user, service.parseOwnInfo(new JSONObject().fluentPut("username", user).fluentPut("secretKey", SECRET).toJSONString()).get(0).getValue());

        var price = service.valuation(valuation(id, null, own));
        // receiver 3.6 km from the account's shop: 8 base + 2 per km over 3
        assertEquals(new BigDecimal("10.00"), price.getTotalAmount());
        // After the first priced call, the token must be cached under the username.
        assertNotNull(redisUtil.get("capacity:laiqu:cache:token:" + user));

        var created = service.createOrder(order(id, null, own, price.getValuationInfo()));
        assertEquals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING, created.getStatus());
        String platNo = created.getCapacityOrderId();

        var status = service.refreshOrderStatus(refresh(id, platNo, own, price.getValuationInfo()));
        assertEquals(CustomerOrderStatusEnum.WAIT_PICKUP, status.getOrderStatus());
        assertEquals(new BigDecimal("10.00"), status.getOrderAmount());
        assertEquals("来趣骑手", status.getOperatorName());
        // getIng must return the rider longitude string 120.15507.
        assertEquals("120.15507", service.findRiderLocation(rider(id, platNo, own)).getIng());

        assertTrue(service.cancelOrder(cancel(id, platNo, own)).getIsSuccess());
        assertEquals(CustomerOrderStatusEnum.CANCELLED, service.refreshOrderStatus(refresh(id, platNo, own, price.getValuationInfo())).getOrderStatus());
        // Cancelling platform number "0" must fail.
        assertFalse(service.cancelOrder(cancel(id, "0", own)).getIsSuccess());
    }

    @Test
    void wrongSecretKeyGetsNoToken() {
        Long id = capacity(CapacityTypeEnum.LAIQU, null, new JSONObject().fluentPut("orderType", "1"));
        // Same setup, but ",wrong" as the key: valuation must throw JeecgBootException instead of
        // returning a price.
        assertThrows(JeecgBootException.class, () -> InternalCapacityServiceFactory.create(CapacityTypeEnum.LAIQU.id).valuation(valuation(id, null, "lq" + unique() + ",wrong")));
    }
}
