/*
 * Drives the FENGNIAO_KA service through store registration and one order's life, using the
 * capacity, unique, SECRET, standIn and command helpers inherited from PlatformJobTestBase. Each
 * capacity row gets a fresh merchant id and authorization code. Once a store has been registered,
 * a token must be cached in Redis under that merchant id. The store is created on the platform,
 * saved locally as CREATING and refreshed to SUCCESS. Only then is its platform store number used
 * as the shop id for valuation, creation, status refresh, rider location and cancellation.
 */
package com.brivitra.karoo.capacity;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.entity.CapacityStore;
import com.brivitra.karoo.capacity.mapper.CapacityStoreMapper;
import com.brivitra.karoo.capacity.service.impl.platform.InternalCapacityServiceFactory;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import org.jeecg.common.util.RedisUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Fengniao KA: token from the merchant's authorization code, chain store registration, then orders on that store. */
class FengNiaoKACapacityTest extends PlatformJobTestBase {

    @Autowired
    private CapacityStoreMapper capacityStoreMapper;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * The appId and the authorization code include unique(), so each call builds a capacity with
     * its own code.
     */
    private Long capacity(String merchantId) {
        return capacity(CapacityTypeEnum.FENGNIAO_KA, null, new JSONObject().fluentPut("appId", "app" + unique()).fluentPut("merchantId", merchantId)
                .fluentPut("secret", SECRET).fluentPut("code", "auth" + unique()).fluentPut("settlementModel", "1").fluentPut("accountId", "acc1"));
    }

    private String registerStore(Long id) {
        var service = InternalCapacityServiceFactory.create(CapacityTypeEnum.FENGNIAO_KA.id);
        InterCapacityCreateOrUpdateStoreCommand command = new InterCapacityCreateOrUpdateStoreCommand();
        command.setCapacityId(id);
        command.setStoreName("测试门店");
        command.setContactName("李四");
        command.setContactPhone("13900000001");
        command.setAddress("杭州市西湖区 1 号");
        command.setLongitude("120.155070");
        command.setLatitude("30.274085");
        command.setCategory("12");
        command.setIdCardNo("330100199001010000");
        command.setBusinessLicenseNo("91330100MA00000000");
        // The three image fields point at paths under the standIn base address.
        command.setBusinessLicenseImg(standIn + "/fengniaoka/img/licence.jpg");
        command.setFrontIdCardImg(standIn + "/fengniaoka/img/front.jpg");
        command.setReverseIdCardImg(standIn + "/fengniaoka/img/back.jpg");
        var added = service.createStore(command);
        // Creation only starts registration; the store stays CREATING until refresh runs.
        assertEquals(CapacityCommonStoreStatusEnum.CREATING, added.getStoreStatusEnum());

        CapacityStore store = new CapacityStore();
        store.setCapacityId(id);
        store.setStoreNo(added.getStoreNo());
        store.setCapacityStoreNo(added.getPlatStoreNo());
        store.setCapacityStoreStatus(CapacityCommonStoreStatusEnum.CREATING.status);
        // The row is inserted before refresh because the check below reads it back by its
        // generated id to see what refresh wrote.
        capacityStoreMapper.insert(store);
        service.refresh(store);
        // The status is read from the database, not from the entity in memory, so the test proves
        // the refresh persisted SUCCESS.
        assertEquals(CapacityCommonStoreStatusEnum.SUCCESS.status, capacityStoreMapper.selectById(store.getId()).getCapacityStoreStatus());
        return added.getPlatStoreNo();
    }

    @Test
    void storeValuationCreateRefreshLocateCancel() {
        String merchant = "m" + unique();
        Long id = capacity(merchant);
        String shopId = registerStore(id);
        // The token must be cached under the merchant id by now, after the registration calls.
        assertNotNull(redisUtil.get("capacity:fengniaoka:cache:token:" + merchant));
        var service = InternalCapacityServiceFactory.create(CapacityTypeEnum.FENGNIAO_KA.id);

        var price = service.valuation(valuation(id, shopId, null));
        // 3.6 km and 7 kg: 8 base + 2 per km over 3 + 1 per kg over 5
        assertEquals(0, new BigDecimal("12").compareTo(price.getTotalAmount()));
        // Three cost lines, one for each part of the sum in the comment above.
        assertEquals(3, price.getCostDetailVos().size());

        var created = service.createOrder(order(id, shopId, null, price.getValuationInfo()));
        assertEquals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING, created.getStatus());
        String platNo = created.getCapacityOrderId();

        var status = service.refreshOrderStatus(refresh(id, platNo, null, null));
        // After creation reports WAIT_ORDER_TAKING, the refresh must read WAIT_PICKUP with the
        // same 12 charged.
        assertEquals(CustomerOrderStatusEnum.WAIT_PICKUP, status.getOrderStatus());
        assertEquals(0, new BigDecimal("12").compareTo(status.getOrderAmount()));
        // The rider latitude must equal the store's latitude string exactly.
        assertEquals("30.274085", service.findRiderLocation(rider(id, platNo, null)).getLat());

        var cancelled = service.cancelOrder(cancel(id, platNo, null));
        assertTrue(cancelled.getIsSuccess());
        // assertEquals on BigDecimal also compares scale, so the deduction must come back as 2.00,
        // not 2 or 2.0.
        assertEquals(new BigDecimal("2.00"), cancelled.getDeductFee());
        assertEquals(CustomerOrderStatusEnum.CANCELLED, service.refreshOrderStatus(refresh(id, platNo, null, null)).getOrderStatus());
        // A second cancel of the already cancelled order must fail.
        assertFalse(service.cancelOrder(cancel(id, platNo, null)).getIsSuccess());
    }

    @Test
    void valuationOnUnknownStoreHasNoPrice() {
        Long id = capacity("m" + unique());
        // Shop "1" was never registered for this capacity, so the price comes back with a null
        // total amount instead of an exception.
        assertNull(InternalCapacityServiceFactory.create(CapacityTypeEnum.FENGNIAO_KA.id).valuation(valuation(id, "1", null)).getTotalAmount());
    }
}
