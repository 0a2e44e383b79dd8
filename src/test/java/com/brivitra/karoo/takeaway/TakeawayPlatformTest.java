package com.brivitra.karoo.takeaway;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.contants.OrderSourceEnum;
import com.brivitra.karoo.contants.OrderSourceTypeEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.mapper.CustomerMapper;
import com.brivitra.karoo.customer.mapper.StoreMapper;
import com.brivitra.karoo.order.command.onetouch.PandaUnbindDataCommand;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.entity.DeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.entity.Dish;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
import com.brivitra.karoo.takeaway.platform.meituan.IMeiTuanDeliveryWaiMaiDemandOrderService;
import com.brivitra.karoo.takeaway.platform.pandagrasp.PandaGraspTheOrderService;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiQueryOrderByIdCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryDemandPlatformBindCommand;
import com.brivitra.karoo.takeaway.qimen.JuShiTaInterface;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaConfirmOrderRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaQueryOrderRequest;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.DishService;
import com.brivitra.karoo.takeaway.service.IDeliveryDemandPlatformService;
import eleme.openapi.sdk.api.entity.order.OOrder;
import eleme.openapi.sdk.api.enumeration.order.OOrderStatus;
import org.jeecg.common.exception.JeecgBootException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import standin.JuShiTaHandler;
import standin.MeituanCaterHandler;
import standin.PandaHandler;
import standin.StandInServer;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest
class TakeawayPlatformTest {

    @Autowired
    private JuShiTaInterface juShiTaInterface;
    @Autowired
    private DeliveryDemandFactory deliveryDemandFactory;
    @Autowired
    private IMeiTuanDeliveryWaiMaiDemandOrderService meiTuanService;
    @Autowired
    private IDeliveryDemandPlatformService deliveryDemandPlatformService;
    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService boundService;
    @Autowired
    private StoreMapper storeMapper;
    @Autowired
    private DishService dishService;
    @Autowired
    private CustomerMapper customerMapper;
    @Autowired
    private PandaGraspTheOrderService pandaService;

    private final long suffix = ThreadLocalRandom.current().nextLong(1_000_000_000L);

    @BeforeAll
    static void startStandIn() throws Exception {
        StandInServer.ensureStarted();
    }

    @BeforeEach
    void meituanPlatform() {
        DeliveryDemandPlatform platform = new DeliveryDemandPlatform();
        platform.setId(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        platform.setName("美团外卖");
        platform.setSystemParam(new JSONObject().fluentPut("developerId", "106").fluentPut("signKey", MeituanCaterHandler.SIGN_KEY).toJSONString());
        deliveryDemandPlatformService.saveOrUpdate(platform);
    }

    private Store store() {
        Store store = new Store();
        store.setCustomerId(suffix);
        store.setStoreName("外卖店" + suffix);
        storeMapper.insert(store);
        return store;
    }

    private Store boundMeituanStore() {
        Store store = store();
        CustomerBoundDeliveryDemandPlatform bound = new CustomerBoundDeliveryDemandPlatform();
        bound.setCustomerId(suffix);
        bound.setStoreId(store.getId());
        bound.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        bound.setOrderSource(OrderSourceTypeEnum.API.value);
        bound.setPlatformStoreId("MTS" + suffix);
        bound.setIzBound(IzBoundEnum.YES.value);
        bound.setParams("[{\"key\":\"appAuthToken\",\"value\":\"tok" + suffix + "\"}]");
        bound.setCreateTime(new Date());
        boundService.save(bound);
        return store;
    }

    /** T8: the store's Meituan menu is fetched and saved as dishes; a dish without own code gets one mapped. */
    @Test
    void meituanMenuSavedAsDishes() {
        Store store = boundMeituanStore();
        dishService.refreshAndSaveDish(suffix, store.getId(), DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        List<Dish> dishes = dishService.list(new LambdaQueryWrapper<Dish>().eq(Dish::getStoreId, store.getId()).orderByAsc(Dish::getName));
        assertEquals(2, dishes.size());
        Dish cucumber = dishes.stream().filter(d -> "拍黄瓜".equals(d.getName())).findFirst().get();
        assertEquals("MT3001", cucumber.getOutDishId());
        assertEquals(1, cucumber.getSeq());
        Dish pork = dishes.stream().filter(d -> "鱼香肉丝".equals(d.getName())).findFirst().get();
        assertTrue(pork.getOutDishId().startsWith("MTS" + suffix), pork.getOutDishId());
    }

    /** T11: a cloud-assistant (Panda) store is unbound at PandaGrasp and locally; unbinding again is refused. */
    @Test
    void pandaCloudUnbind() {
        Customer customer = new Customer();
        customer.setPhoneNum("139" + suffix);
        customerMapper.insert(customer);
        Store store = store();
        String epid = "EPT" + suffix;
        PandaHandler.SHOPS.put(epid, new JSONObject());
        CustomerBoundDeliveryDemandPlatform bound = new CustomerBoundDeliveryDemandPlatform();
        bound.setCustomerId(customer.getId());
        bound.setStoreId(store.getId());
        bound.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        bound.setOrderSource(OrderSourceEnum.GRASP_CLOUD.value);
        bound.setIzBound(IzBoundEnum.YES.value);
        bound.setParams(epid);
        boundService.save(bound);
        PandaUnbindDataCommand command = new PandaUnbindDataCommand();
        command.setCustomerId(customer.getId());
        command.setStoreId(store.getId());
        command.setOrderSourceEnum(OrderSourceEnum.GRASP_CLOUD);

        pandaService.unBind(command);
        assertEquals(IzBoundEnum.NO.value, boundService.getById(bound.getId()).getIzBound());
        assertTrue(!PandaHandler.SHOPS.containsKey(epid));
        assertThrows(JeecgBootException.class, () -> pandaService.unBind(command));
    }

    /** T12: an Ele.me order the gateway holds is queried and confirmed through JuShiTa. */
    @Test
    void eleOrderQueryAndConfirmThroughJuShiTa() {
        String orderId = "ELE" + suffix;
        JuShiTaHandler.ELE_ORDERS.put(orderId, new JSONObject().fluentPut("id", orderId).fluentPut("status", "unprocessed").fluentPut("shopId", 77L));
        JuShiTaQueryOrderRequest query = new JuShiTaQueryOrderRequest();
        query.setOrderId(orderId);
        OOrder order = juShiTaInterface.eleQueryOrderById(query);
        assertEquals(OOrderStatus.unprocessed, order.getStatus());
        assertEquals(77L, order.getShopId());

        JuShiTaConfirmOrderRequest confirm = new JuShiTaConfirmOrderRequest();
        confirm.setOrderId(orderId);
        juShiTaInterface.eleConfirmOrder(confirm);
        assertEquals(OOrderStatus.valid, juShiTaInterface.eleQueryOrderById(query).getStatus());
    }

    /** T12 error path: the gateway refuses an unknown order, so no order comes back. */
    @Test
    void unknownEleOrderGivesNothing() {
        JuShiTaQueryOrderRequest query = new JuShiTaQueryOrderRequest();
        query.setOrderId("NONE" + suffix);
        assertNull(juShiTaInterface.eleQueryOrderById(query));
    }

    /** T1: the Meituan bind URL names the store and is signed; an unknown store is refused. */
    @Test
    void meituanBindUrl() {
        Store store = store();
        DeliveryDemandPlatformBindCommand command = new DeliveryDemandPlatformBindCommand();
        command.setStoreId(store.getId());
        String url = deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API).getBindUrl(command);
        assertTrue(url.contains("ePoiId=" + store.getId()) && url.contains("developerId=106") && url.contains("sign="), url);

        command.setStoreId(-suffix);
        assertThrows(JeecgBootException.class, () -> deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API).getBindUrl(command));
    }

    /** T5/T10: a Meituan order is read through the catering SDK with the bound store's token. */
    @Test
    void meituanOrderQueryWithStoreToken() {
        Store store = boundMeituanStore();
        String orderId = String.valueOf(suffix);
        MeituanCaterHandler.ORDERS.put(orderId, new JSONObject().fluentPut("orderId", suffix).fluentPut("status", 2));

        MeiTuanWaiMaiQueryOrderByIdCommand res = meiTuanService.getOrder(suffix, store.getId(), orderId);
        assertEquals(2, res.getData().getStatus());
        assertTrue(MeituanCaterHandler.CALLS.stream().anyMatch(c -> c.getJSONObject("params").getString("appAuthToken").equals("tok" + suffix)));

        assertThrows(JeecgBootException.class, () -> meiTuanService.getOrder(suffix + 1, store.getId(), orderId));
    }
}
