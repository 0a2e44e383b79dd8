/*
 * Covers the PinBiDa capacity, which places orders only on a shop's own account. A shop first
 * opens the URL from getAuthUrl, after which getTokenByParam returns an access token for that shop
 * and clientId. The second test binds that token as a CapacityOwn record and runs a whole order
 * through ICapacityService, using the OWN flag rather than a platform service from the factory.
 * Each follow-up command is copied from one FindRiderLocationCommand, so all of them name the same
 * capacity, store, flag and order numbers.
 */
package com.brivitra.karoo.capacity;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.account.AccountFixture;
import com.brivitra.karoo.capacity.command.AdditionCommand;
import com.brivitra.karoo.capacity.command.CapacityCancelOrderCommand;
import com.brivitra.karoo.capacity.command.CapacityCreateOrderCommand;
import com.brivitra.karoo.capacity.command.FindRiderLocationCommand;
import com.brivitra.karoo.capacity.command.GetUsableAndValuationCommand;
import com.brivitra.karoo.capacity.command.RefreshCapacityOrderStatusCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.CapacityOwn;
import com.brivitra.karoo.capacity.service.ICapacityOwnService;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityOwnAuditStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.mapper.StoreMapper;
import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.region.entity.LbsRegion;
import com.brivitra.karoo.region.mapper.LbsRegionMapper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** PinBiDa runs on the shop's own account only: the shop authorises at the auth URL, then gets the api_token it binds. */
class PinBiDaCapacityTest extends PlatformJobTestBase {

    @Autowired private ICapacityService capacityService;
    @Autowired private ICapacityOwnService capacityOwnService;
    @Autowired private StoreMapper storeMapper;
    @Autowired private LbsRegionMapper regionMapper;
    @Autowired private AccountFixture fixture;

    /**
     * Under JUnit's default per-method lifecycle each test gets its own clientId, and the capacity
     * row, auth URL and token query all use it.
     */
    private final String clientId = "pbd" + unique();

    @Test
    void authUrlLetsTheShopGetItsApiToken() throws IOException {
        Long capacityId = capacity();
        // This store's customer id is a random number, not a customer made by the fixture.
        Store store = store(Long.valueOf(unique()));
        String url = capacityOwnService.getAuthUrl(store.getId(), capacityId);
        assertEquals(standIn + "/pinbida/authorize?response_type=code&clientId=" + clientId + "&shopId=" + store.getId(), url);
        // Before the shop has opened the URL, the token query answers with code 401.
        assertEquals(Integer.valueOf(401), token(store).getCode());
        open(url);
        // After the authorisation request, the same query returns a token starting with "PBD".
        assertTrue(token(store).getAccessToken().startsWith("PBD"));
    }

    @Test
    void ownAccountOrderLifecycle() throws IOException {
        Long capacityId = capacity();
        Long customerId = fixture.customer(null).getId();
        Store store = store(customerId);
        open(capacityOwnService.getAuthUrl(store.getId(), capacityId));
        // The binding stores the access token as bindingParam with audit status SUCCESS, tying
        // this capacity to this store and customer.
        capacityOwnService.save(new CapacityOwn().setCapacityId(capacityId).setCapacityTypeId(CapacityTypeEnum.PINBIDA.id).setStoreId(store.getId())
                .setCustomerId(customerId).setBindingParam(token(store).getAccessToken()).setStatus(CapacityOwnAuditStatusEnum.SUCCESS.status).setEnabled(0));

        // A region with a unique code, named by both address queries below.
        LbsRegion region = new LbsRegion().setCode("PBD" + unique()).setFullName("杭州市西湖区").setLevel(3);
        regionMapper.insert(region);
        var create = new CapacityCreateOrderCommand();
        // Spring's BeanUtils copies same-named properties, so the create command starts from the
        // shared order builder and the price command starts from the create command.
        BeanUtils.copyProperties(order(capacityId, null, null, null), create);
        create.setStoreId(store.getId());
        create.setCustomerId(customerId);
        GetUsableAndValuationCommand price = new GetUsableAndValuationCommand();
        BeanUtils.copyProperties(create, price);
        price.setSendAddressQuery(address(create.getSendLng(), create.getSendLat(), region.getCode()));
        price.setShippingAddressQuery(address(create.getReceiverLng(), create.getReceiverLat(), region.getCode()));
        // getUsableAndValuation returns quotes for several capacities; only the quote for this
        // test's capacity is kept, and orElseThrow fails the test if it is missing.
        CapacityValuationVo valuation = capacityService.getUsableAndValuation(price).stream().filter(v -> capacityId.equals(v.getCapacityId())).findFirst().orElseThrow();
        // 3.6 km and 14 jin (7 kg): 8 base + 2 per km over 3 + 1 per kg over 5
        assertEquals(new BigDecimal("12.00"), valuation.getTotalAmount());

        create.setFlagEnum(CapacityFlagEnum.OWN);
        create.setValuationInfo(valuation.getValuationInfo());
        var created = capacityService.createOrder(create);
        // The fail reason is the assertion message, so a rejected order shows the platform's
        // reason.
        assertEquals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING, created.getStatus(), created.getFailSendReason());
        // A rider-location command holds the order's identity, and sameOrder copies it into each
        // later command type.
        FindRiderLocationCommand order = new FindRiderLocationCommand();
        BeanUtils.copyProperties(create, order);
        order.setPlatOrderNo(created.getCapacityOrderId());

        var status = capacityService.refreshOrder(sameOrder(order, new RefreshCapacityOrderStatusCommand()));
        assertEquals(CustomerOrderStatusEnum.WAIT_PICKUP, status.getOrderStatus());
        assertEquals("拼必达骑手", status.getOperatorName());
        assertEquals("30.274085", capacityService.findRiderLocation(order).getLat());
        AdditionCommand tip = sameOrder(order, new AdditionCommand());
        tip.setTipAmount(new BigDecimal("2"));
        assertTrue(capacityService.addition(tip));
        // The tip of 2 raises the refreshed amount from the quoted 12.00 to 14.00.
        assertEquals(new BigDecimal("14.00"), capacityService.refreshOrder(sameOrder(order, new RefreshCapacityOrderStatusCommand())).getOrderAmount());

        assertTrue(capacityService.cancelOrder(sameOrder(order, new CapacityCancelOrderCommand())).getIsSuccess());
        assertEquals(CustomerOrderStatusEnum.CANCELLED, capacityService.refreshOrder(sameOrder(order, new RefreshCapacityOrderStatusCommand())).getOrderStatus());
        // A second cancel on the cancelled order returns a failed result rather than throwing.
        assertFalse(capacityService.cancelOrder(sameOrder(order, new CapacityCancelOrderCommand())).getIsSuccess());
    }

    private Long capacity() {
        // The "token" parameter holds clientId, which then appears in the auth URL as clientId.
        Long id = capacity(CapacityTypeEnum.PINBIDA, null, new JSONObject().fluentPut("token", clientId));
        // A partial update by id sets enabled to 0 on the inserted row.
        capacityMapper.updateById(new Capacity().setId(id).setEnabled(0));
        return id;
    }

    private Store store(Long customerId) {
        Store store = new Store().setCustomerId(customerId).setStoreNo("S" + unique()).setStoreName("门店" + unique()).setContactPhone("13900000003");
        storeMapper.insert(store);
        return store;
    }

    private AuthResultVo token(Store store) {
        // The lookup takes a JSON string of clientId and the store's id as shopId.
        return capacityOwnService.getTokenByParam(new JSONObject().fluentPut("clientId", clientId).fluentPut("shopId", store.getId()).toJSONString(), CapacityTypeEnum.PINBIDA);
    }

    /** The shop opens the auth URL and agrees. */
    private static void open(String url) throws IOException {
        // Reading the whole body lets the GET to the auth URL finish before the token is queried,
        // and try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
    }

    private static AddressQuery address(String lng, String lat, String code) {
        AddressQuery address = new AddressQuery();
        address.setLongitude(lng);
        address.setLatitude(lat);
        address.setCode(code);
        return address;
    }

    /** A command of the same own-account order: capacity, store, flag, order numbers and valuation. */
    private static <T> T sameOrder(FindRiderLocationCommand order, T command) {
        // Copies only properties whose names and types match; other properties of the target keep
        // their values.
        BeanUtils.copyProperties(order, command);
        return command;
    }
}
