/*
 * Runs the Meituan capacity in two forms: the plain one, with a null sub-brand and subBrandCode
 * 100, and FeiSuDa, with sub-brand 4002. The factory is asked for a service by type id and
 * sub-brand, and each capacity's JSON points its host at standIn + "/meituan". The main flow
 * registers and updates a shop, creates an order that carries a tip, adds a tip, refreshes the
 * status, locates the rider and cancels the order, passing the create result's deliveryId into
 * every later call. Separate tests cover an order for an unknown shop and a quote priced from a
 * MeituanCityBasePrice row.
 */
package com.brivitra.karoo.capacity;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.command.inter.InterAdditionCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.entity.MeituanCityBasePrice;
import com.brivitra.karoo.capacity.mapper.MeituanCityBasePriceMapper;
import com.brivitra.karoo.capacity.service.impl.platform.AbstractInternalCapacityServiceImpl;
import com.brivitra.karoo.capacity.service.impl.platform.InternalCapacityServiceFactory;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Meituan peisong and Meituan FeiSuDa (sub-brand 4002): the API host comes from the capacity's system parameters. */
class MeituanCapacityTest extends PlatformJobTestBase {

    @Autowired
    private MeituanCityBasePriceMapper basePriceMapper;

    private Long meituan() {
        // Plain Meituan credentials use a unique developerId and subBrandCode 100, with no
        // sub-brand on the capacity.
        return capacity(CapacityTypeEnum.MEITUAN, null, new JSONObject().fluentPut("host", standIn + "/meituan").fluentPut("developerId", "dev" + unique())
                .fluentPut("secret", SECRET).fluentPut("subBrandCode", "100"));
    }

    private Long feiSuDa() {
        // FeiSuDa passes 4002 both as the capacity's sub-brand and as subBrandCode, and identifies
        // itself with appkey instead of developerId.
        return capacity(CapacityTypeEnum.MEITUAN, "4002", new JSONObject().fluentPut("host", standIn + "/meituan").fluentPut("appkey", "ak" + unique())
                .fluentPut("secret", SECRET).fluentPut("subBrandCode", "4002"));
    }

    /**
     * Creates the shop and then updates it with the same command; both calls must report SUCCESS,
     * and the returned platform store number becomes the order's shop id.
     */
    private String registerShop(AbstractInternalCapacityServiceImpl<?> service, Long capacityId) {
        InterCapacityCreateOrUpdateStoreCommand command = new InterCapacityCreateOrUpdateStoreCommand();
        command.setCapacityId(capacityId);
        command.setStoreName("测试门店");
        command.setContactName("李四");
        command.setContactPhone("13900000001");
        command.setAddress("杭州市西湖区 1 号");
        command.setLongitude("120.155070");
        command.setLatitude("30.274085");
        var added = service.createStore(command);
        assertEquals(CapacityCommonStoreStatusEnum.SUCCESS, added.getStoreStatusEnum());
        // The update reuses every field from the create and only adds the store number the
        // platform assigned.
        command.setStoreNo(added.getPlatStoreNo());
        assertEquals(CapacityCommonStoreStatusEnum.SUCCESS, service.updateStore(command).getStoreStatusEnum());
        return added.getPlatStoreNo();
    }

    private void createTipRefreshLocateCancel(AbstractInternalCapacityServiceImpl<?> service, Long id, String shopId) {
        var order = order(id, shopId, null, null);
        // A tip of 2 is sent with the order itself, separately from the later tip of 3 sent
        // through addition.
        order.setTipAmount(new BigDecimal("2"));
        var created = service.createOrder(order);
        // Meituan must report WAIT_PICKUP right after creation.
        assertEquals(CustomerOrderStatusEnum.WAIT_PICKUP, created.getStatus());
        String platNo = created.getCapacityOrderId();
        // deliveryId is copied onto the tip, refresh, rider and cancel commands along with the
        // platform order number.
        Long deliveryId = created.getDeliveryId();

        InterAdditionCommand tip = new InterAdditionCommand();
        tip.setCapacityId(id);
        tip.setPlatOrderNo(platNo);
        tip.setDeliveryId(deliveryId);
        tip.setTipAmount(new BigDecimal("3"));
        assertTrue(service.addition(tip));
        // The same tip for an unknown order number must return false instead of throwing.
        tip.setPlatOrderNo("no-such-order");
        assertFalse(service.addition(tip));

        var refresh = refresh(id, platNo, null, null);
        refresh.setDeliveryId(deliveryId);
        var status = service.refreshOrderStatus(refresh);
        assertEquals(CustomerOrderStatusEnum.WAIT_PICKUP, status.getOrderStatus());
        assertNotNull(status.getOperatorName());
        var rider = rider(id, platNo, null);
        rider.setDeliveryId(deliveryId);
        // Compared as a string, so the rider's longitude must equal the shop longitude
        // "120.155070" digit for digit.
        assertEquals("120.155070", service.findRiderLocation(rider).getIng());

        var cancel = cancel(id, platNo, null);
        cancel.setDeliveryId(deliveryId);
        assertTrue(service.cancelOrder(cancel).getIsSuccess());
        assertEquals(CustomerOrderStatusEnum.CANCELLED, service.refreshOrderStatus(refresh).getOrderStatus());
        // Cancelling an order that is already cancelled must fail.
        assertFalse(service.cancelOrder(cancel).getIsSuccess());
    }

    @Test
    void meituanShopOrderTipRefreshLocateCancel() {
        Long id = meituan();
        var service = InternalCapacityServiceFactory.create(CapacityTypeEnum.MEITUAN.id, null);
        createTipRefreshLocateCancel(service, id, registerShop(service, id));
    }

    @Test
    void feiSuDaShopOrderTipRefreshLocateCancel() {
        Long id = feiSuDa();
        var service = InternalCapacityServiceFactory.create(CapacityTypeEnum.MEITUAN.id, "4002");
        createTipRefreshLocateCancel(service, id, registerShop(service, id));
    }

    @Test
    void orderOnUnknownShopFails() {
        Long id = meituan();
        // No shop is registered, so the platform must reject the order.
        var created = InternalCapacityServiceFactory.create(CapacityTypeEnum.MEITUAN.id, null).createOrder(order(id, "no-such-shop", null, null));
        // The rejection comes back as ERROR_ORDER with 门店不存在 as the reason, not as an exception.
        assertEquals(CustomerOrderStatusEnum.ERROR_ORDER, created.getStatus());
        assertEquals("门店不存在", created.getFailSendReason());
    }

    @Test
    void valuationFromCityBasePrice() {
        // A unique city name keeps the inserted base price from clashing with rows left by earlier
        // runs.
        String city = "测试城" + unique();
        MeituanCityBasePrice base = new MeituanCityBasePrice();
        base.setCity(city);
        base.setPrice(new BigDecimal("5.00"));
        // Plain Meituan quotes from price 5.00 and FeiSuDa from feisudaPrice 7.00 on the same row.
        base.setFeisudaPrice(new BigDecimal("7.00"));
        basePriceMapper.insert(base);
        var command = valuation(meituan(), null, null);
        // The test expects the row to be found even though the send city carries a trailing 市.
        command.setSendCityName(city + "市");
        // A 15:00 pickup in the system time zone, a time that adds no surcharge.
        command.setExpectedPickupTime(LocalDateTime.of(2023, 3, 1, 15, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        var price = InternalCapacityServiceFactory.create(CapacityTypeEnum.MEITUAN.id, null).valuation(command);
        assertNotNull(price.getTotalDistance());
        // base 5, no time surcharge at 15:00, 7 kg adds 1, plus the distance surcharge
        assertTrue(price.getTotalAmount().compareTo(new BigDecimal("6")) >= 0);
        // Reuses the same command with only the capacity switched, so 7.00 plus the same weight
        // surcharge of 1 must reach at least 8.
        command.setCapacityId(feiSuDa());
        assertTrue(InternalCapacityServiceFactory.create(CapacityTypeEnum.MEITUAN.id, "4002").valuation(command).getTotalAmount().compareTo(new BigDecimal("8")) >= 0);
    }
}
