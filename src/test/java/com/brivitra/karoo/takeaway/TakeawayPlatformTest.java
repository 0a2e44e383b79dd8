/*
 * Integration tests that run the takeaway platform services in the full Spring context against the
 * server StandInServer starts. Each test seeds the static maps of the handlers (menus, orders,
 * shops), calls a service, and then checks the database rows and the handler state that the call
 * leaves. Every test builds its own store rows through store() and keys all seeded data by the
 * random suffix, so rows and entries from other runs are unlikely to match. The Meituan platform
 * row is upserted before every test because bind, menu and order calls read its system parameters.
 * Most tests follow the order bind, seed, call, assert.
 */
package com.brivitra.karoo.takeaway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.contants.OrderSourceEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.mapper.CustomerMapper;
import com.brivitra.karoo.customer.mapper.StoreMapper;
import com.brivitra.karoo.customer.model.DishAllocatedCommand;
import com.brivitra.karoo.order.command.onetouch.PandaUnbindDataCommand;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.entity.DeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.entity.Dish;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.model.OrderOneTouchAllStatusQuery;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
import com.brivitra.karoo.takeaway.platform.meituan.IMeiTuanDeliveryWaiMaiDemandOrderService;
import com.brivitra.karoo.takeaway.platform.pandagrasp.PandaGraspTheOrderService;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiQueryOrderByIdCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryDemandPlatformBindCommand;
import com.brivitra.karoo.takeaway.platform.model.ReceiveOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.StoreBindEventCommand;
import com.brivitra.karoo.takeaway.qimen.JuShiTaInterface;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaConfirmOrderRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaQueryOrderRequest;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.DishService;
import com.brivitra.karoo.takeaway.service.IDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;
import com.brivitra.karoo.oss.entity.OSSFile;
import com.brivitra.karoo.oss.service.IOSSFileService;
import eleme.openapi.sdk.api.entity.order.OOrder;
import eleme.openapi.sdk.api.enumeration.order.OOrderStatus;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.exception.WaiMaiException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import standin.JuShiTaHandler;
import standin.MeituanCaterHandler;
import standin.PandaHandler;
import standin.StandInServer;

import java.util.Date;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
    @Autowired
    private IOrderOneTouchService orderOneTouchService;
    @Autowired
    private IOSSFileService ossFileService;

    /**
     * Random value in [0, 1e9), drawn afresh for each test because JUnit 5 creates a new instance
     * per test method by default. It serves as customer id, printer scheme id and Meituan order
     * id, and as part of tokens and shop ids. Ele shop ids are built as suffix * 10 + n; for
     * example, suffix 42 gives shops 421 and 422.
     */
    private final long suffix = ThreadLocalRandom.current().nextLong(1_000_000_000L);

    /**
     * Must be static under the default per-method lifecycle; JPushUtilTest also calls
     * ensureStarted, so it must tolerate repeated calls.
     */
    @BeforeAll
    static void startStandIn() throws Exception {
        StandInServer.ensureStarted();
    }

    /**
     * Upserts the Meituan platform row under its fixed enum id before each test, so it exists
     * whatever the database held before. developerId 106 is what meituanBindUrl expects in the
     * URL, and the sign key is the one MeituanCaterHandler declares.
     */
    @BeforeEach
    void meituanPlatform() {
        DeliveryDemandPlatform platform = new DeliveryDemandPlatform();
        platform.setId(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        platform.setName("美团外卖");
        platform.setSystemParam(new JSONObject().fluentPut("developerId", "106").fluentPut("signKey", MeituanCaterHandler.SIGN_KEY).toJSONString());
        deliveryDemandPlatformService.saveOrUpdate(platform);
    }

    /**
     * Inserts a bare store owned by customer suffix; MyBatis-Plus insert writes the generated id
     * back into the entity, which callers then use as ePoiId or in the Ele state.
     */
    private Store store() {
        Store store = new Store();
        store.setCustomerId(suffix);
        store.setStoreName("外卖店" + suffix);
        storeMapper.insert(store);
        return store;
    }

    /** A store bound to Meituan through the bind event, with its token; binding refreshes the store's menu. */
    private Store boundMeituanStore() {
        Store store = store();
        StoreBindEventCommand command = new StoreBindEventCommand();
        // The bind message is a query string. tok+suffix is the key the tests later use for MENUS
        // and CALLS, ePoiId ties the binding to the local store, and poiId MTS+suffix is the
        // prefix expected on generated dish codes.
        command.setMessage("appAuthToken=tok" + suffix + "&businessId=2&ePoiId=" + store.getId() + "&poiId=MTS" + suffix + "&timestamp=" + System.currentTimeMillis());
        deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API).bindStoreEvent(command);
        return store;
    }

    /** Binds the store to the given Ele shops (comma-separated) through the Ele authorisation event. */
    private void bindEle(Store store, String eleShopIds) {
        StoreBindEventCommand command = new StoreBindEventCommand();
        // state is storeId:shopIds; for example, store 57 bound to shops 4211 and 4212 gives
        // "57:4211,4212". code only needs to differ per run.
        command.setMessage(new JSONObject().fluentPut("code", "c" + suffix).fluentPut("state", store.getId() + ":" + eleShopIds).toJSONString());
        deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.ELE_WAIMAI_API).bindStoreEvent(command);
    }

    private List<Dish> dishes(Store store) {
        return dishService.list(new LambdaQueryWrapper<Dish>().eq(Dish::getStoreId, store.getId()));
    }

    /** Binding a Meituan store and a one-shop Ele store saves each store's own menu; a dish without own code gets one mapped,
     * which it keeps with its printer allocation over refreshes; allocating lowers the unallocated count. */
    @Test
    void boundStoresGetTheirOwnMenus() {
        // Seeds the menu for this token before binding, because binding pulls it. The pork dish
        // has an empty eDishCode and must therefore get a generated code, while the cucumber keeps
        // MT3001.
        MeituanCaterHandler.MENUS.put("tok" + suffix, new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("categoryName", "热菜").fluentPut("dishId", 3002L).fluentPut("dishName", "鱼香肉丝").fluentPut("eDishCode", ""))
                .fluentAdd(new JSONObject().fluentPut("categoryName", "凉菜").fluentPut("dishId", 3001L).fluentPut("dishName", "拍黄瓜").fluentPut("eDishCode", "MT3001")));
        Store meituan = boundMeituanStore();
        String eleShop = String.valueOf(suffix * 10 + 1);
        JuShiTaHandler.ELE_MENUS.put(eleShop, new JSONArray().fluentAdd(new JSONObject().fluentPut("id", 1001L).fluentPut("name", "招牌饭")
                .fluentPut("cateName", "主食").fluentPut("sequence", 1).fluentPut("isValid", 1)));
        Store ele = store();
        bindEle(ele, eleShop);

        // The Meituan store sees only its own two dishes, not the Ele dish saved for the other
        // store.
        List<Dish> dishes = dishes(meituan);
        assertEquals(2, dishes.size());
        Dish cucumber = dishes.stream().filter(d -> "拍黄瓜".equals(d.getName())).findFirst().get();
        assertEquals("MT3001", cucumber.getOutDishId());
        assertEquals(1, cucumber.getSeq());
        Dish pork = dishes.stream().filter(d -> "鱼香肉丝".equals(d.getName())).findFirst().get();
        // The generated code begins with the poiId sent in the bind message.
        assertTrue(pork.getOutDishId().startsWith("MTS" + suffix), pork.getOutDishId());
        Long meituanId = DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value;
        // Both dishes start unallocated; allocating the pork to printer scheme suffix drops the
        // count to 1.
        assertEquals(2, dishService.dishCountQuery(meituan.getId(), meituanId).getUnallocated());
        DishAllocatedCommand allocate = new DishAllocatedCommand();
        allocate.setPrinterSchemeId(suffix);
        allocate.setDeliveryPlatformId(meituanId);
        allocate.setDishList(List.of(pork.getId()));
        dishService.allocated(allocate);
        assertEquals(1, dishService.dishCountQuery(meituan.getId(), meituanId).getUnallocated());
        // Refreshing twice checks that repeat refreshes neither replace the generated code nor
        // clear the printer allocation.
        dishService.refreshAndSaveDish(suffix, meituan.getId(), meituanId);
        dishService.refreshAndSaveDish(suffix, meituan.getId(), meituanId);
        Dish kept = dishes(meituan).stream().filter(d -> "鱼香肉丝".equals(d.getName())).findFirst().get();
        assertEquals(pork.getOutDishId(), kept.getOutDishId());
        assertEquals(Long.valueOf(suffix), kept.getPrinterSchemeId());
        List<Dish> eleDishes = dishes(ele);
        assertEquals(1, eleDishes.size());
        // The Ele dish id 1001 is stored as text in outDishId, and its cateName becomes the sort.
        assertEquals("1001", eleDishes.get(0).getOutDishId());
        assertEquals("主食", eleDishes.get(0).getSort());
    }

    /** A shop's bound Ele platform is found and validated, its store name is synced from Ele; an unbound shop is refused. */
    @Test
    void boundPlatformsValidationAndStoreName() {
        Store store = store();
        String eleShop = String.valueOf(suffix * 10 + 3);
        bindEle(store, eleShop);
        // Looks up by store, with a null second argument, limited to Ele, and takes the first
        // bound row; the same row must come back when validating by the Ele shop id.
        CustomerBoundDeliveryDemandPlatform bound = boundService.getBoundDeliveryDemandPlatforms(store.getId(), null, DeliveryDemandPlatformEnum.ELE_WAIMAI_API).get(0);
        assertEquals(bound.getId(), boundService.validateStoreBindDelivery(eleShop, DeliveryDemandPlatformEnum.ELE_WAIMAI_API).getId());
        // Shop id NONE+suffix matches no binding, so validation throws WaiMaiException.
        assertThrows(WaiMaiException.class, () -> boundService.validateStoreBindDelivery("NONE" + suffix, DeliveryDemandPlatformEnum.ELE_WAIMAI_API));

        // Refreshes names of bound stores from the platform; the expected name is a fixed prefix
        // followed by the local store id.
        boundService.updateBindWaimaiStoreName();
        assertEquals("饿了么门店" + store.getId(), boundService.getById(bound.getId()).getPlatformStoreName());
    }

    /** An Ele order from one shop of a store bound to two Ele shops is received for that store. */
    @Test
    void eleOrderOfStoreBoundToTwoShops() {
        Store store = store();
        String shops = (suffix * 10 + 1) + "," + (suffix * 10 + 2);
        bindEle(store, shops);
        ReceiveOrderEventCommand command = new ReceiveOrderEventCommand();
        // The order comes from the second of the two bound shops, so receiving must match a shop
        // that is not first in the comma-separated list.
        command.setMessage(new JSONObject().fluentPut("id", "E" + suffix).fluentPut("shopId", String.valueOf(suffix * 10 + 2))
                .fluentPut("address", "文三路1号").fluentPut("deliverFee", "5").fluentPut("createdAt", "2026-12-11 10:00:00").fluentPut("daySn", "7").toJSONString());
        deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.ELE_WAIMAI_API).execReceiveOrderEvent(command);

        // Looks up by platform, store and platform order id, with a null last argument; exactly
        // one row must exist and it starts in STATUS_0.
        List<OrderOneTouch> orders = orderOneTouchService.getOrder(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value, store.getId(), "E" + suffix, null);
        assertEquals(1, orders.size());
        assertEquals(OrderOneTouchStatusEnum.STATUS_0.value, orders.get(0).getStatus());
    }

    /** A Meituan order received through the job is counted by status, accepted, and synced to completed from the platform. */
    @Test
    void receivedOrderCountedAndSynced() {
        Store store = boundMeituanStore();
        String orderId = String.valueOf(suffix);
        // The handler holds the order with status 2, both for the later accept call and for the
        // sync.
        MeituanCaterHandler.ORDERS.put(orderId, new JSONObject().fluentPut("orderId", suffix).fluentPut("status", 2));
        ReceiveOrderEventCommand command = new ReceiveOrderEventCommand();
        // The order is matched to the store through ePoiId; ctime is sent in seconds, hence the
        // division by 1000.
        command.setMessage(new JSONObject().fluentPut("orderId", suffix).fluentPut("orderIdView", suffix).fluentPut("ePoiId", store.getId())
                .fluentPut("daySeq", "5").fluentPut("recipientAddress", "文三路1号@#杭州").fluentPut("shippingFee", 5)
                .fluentPut("ctime", System.currentTimeMillis() / 1000).fluentPut("deliveryTime", 0L).toJSONString());
        deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API).execReceiveOrderEvent(command);
        OrderOneTouch order = orderOneTouchService.getOrder(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value, store.getId(), orderId, null).get(0);
        OrderOneTouchAllStatusQuery query = new OrderOneTouchAllStatusQuery();
        // The store's customer is suffix; the window runs one hour either side of now and counts
        // only STATUS_0.
        query.setCustomerId(suffix);
        query.setStartTime(System.currentTimeMillis() - 3600_000L);
        query.setEndTime(System.currentTimeMillis() + 3600_000L);
        query.setStatusList(List.of(OrderOneTouchStatusEnum.STATUS_0.value));
        assertEquals(1, orderOneTouchService.countAllByStatus(query));

        // Accepting calls the platform, which changes the handler's stored status from 2 to 4.
        orderOneTouchService.receive(order.getId());
        assertEquals(4, MeituanCaterHandler.ORDERS.get(orderId).getIntValue("status"));
        MeituanCaterHandler.ORDERS.get(orderId).put("status", 8);
        // After the handler's status is set to 8, the sync maps the order to STATUS_3, so it no
        // longer counts under STATUS_0.
        orderOneTouchService.syncWaimaiOrder();
        assertEquals(OrderOneTouchStatusEnum.STATUS_3.value, orderOneTouchService.getById(order.getId()).getStatus());
        assertEquals(0, orderOneTouchService.countAllByStatus(query));
    }

    /** A cloud-assistant (Panda) store is unbound at PandaGrasp and locally; unbinding again is refused. */
    @Test
    void pandaCloudUnbind() {
        // The unbind command names a customer, so one is inserted; the phone number is made unique
        // with the suffix.
        Customer customer = new Customer();
        customer.setPhoneNum("139" + suffix);
        customerMapper.insert(customer);
        Store store = store();
        String epid = "EPT" + suffix;
        // The shop key epid must exist at PandaHandler, and the bound row's params must hold it,
        // because unbinding removes that entry.
        PandaHandler.SHOPS.put(epid, new JSONObject());
        CustomerBoundDeliveryDemandPlatform bound = new CustomerBoundDeliveryDemandPlatform();
        bound.setCustomerId(customer.getId());
        bound.setStoreId(store.getId());
        bound.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        // The row is marked GRASP_CLOUD and bound, matching the order source the command carries.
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
        // With the row now marked NO, a second unbind throws JeecgBootException.
        assertThrows(JeecgBootException.class, () -> pandaService.unBind(command));
    }

    /** The Panda tool's download URL is signed for the uploaded tool file; without the file it is refused. */
    @Test
    void pandaToolUrl() throws Exception {
        // With no tool file uploaded, getUrl throws with a fixed message.
        JeecgBootException none = assertThrows(JeecgBootException.class, () -> pandaService.getUrl());
        assertEquals("抓单工具未配置", none.getMessage());
        // The file name must be the one getUrl searches for, as the assertion on its URL shows;
        // the two bytes are only content.
        ossFileService.upload(new MockMultipartFile("file", "熊猫抓单工具", "application/zip", new byte[]{1, 2}));
        OSSFile tool = ossFileService.getOne(new LambdaQueryWrapper<OSSFile>().eq(OSSFile::getFileName, "熊猫抓单工具"));
        try {
            String url = pandaService.getUrl();
            // The URL is decoded before the contains check, so an encoded copy of the file URL
            // still matches; Expires= is looked for in the raw URL.
            assertTrue(URLDecoder.decode(url, StandardCharsets.UTF_8).contains(tool.getUrl()) && url.contains("Expires="), url);
        } finally {
            // Deleted in finally, even on failure, so later runs again start without the file and
            // the first assertion holds.
            ossFileService.delete(tool);
        }
    }

    /** An Ele.me order the gateway holds is queried and confirmed through JuShiTa. */
    @Test
    void eleOrderQueryAndConfirmThroughJuShiTa() {
        String orderId = "ELE" + suffix;
        // The order is seeded as unprocessed for shop 77; both values must come back in the SDK's
        // OOrder.
        JuShiTaHandler.ELE_ORDERS.put(orderId, new JSONObject().fluentPut("id", orderId).fluentPut("status", "unprocessed").fluentPut("shopId", 77L));
        JuShiTaQueryOrderRequest query = new JuShiTaQueryOrderRequest();
        query.setOrderId(orderId);
        OOrder order = juShiTaInterface.eleQueryOrderById(query);
        assertEquals(OOrderStatus.unprocessed, order.getStatus());
        assertEquals(77L, order.getShopId());

        JuShiTaConfirmOrderRequest confirm = new JuShiTaConfirmOrderRequest();
        confirm.setOrderId(orderId);
        juShiTaInterface.eleConfirmOrder(confirm);
        // Confirming changes the handler's order to valid, which a second query shows.
        assertEquals(OOrderStatus.valid, juShiTaInterface.eleQueryOrderById(query).getStatus());
    }

    /** Error path: the gateway refuses an unknown order, so no order comes back. */
    @Test
    void unknownEleOrderGivesNothing() {
        JuShiTaQueryOrderRequest query = new JuShiTaQueryOrderRequest();
        query.setOrderId("NONE" + suffix);
        // An unknown id yields null rather than an exception.
        assertNull(juShiTaInterface.eleQueryOrderById(query));
    }

    /** The Meituan bind URL names the store and is signed; an unknown store is refused. */
    @Test
    void meituanBindUrl() {
        Store store = store();
        DeliveryDemandPlatformBindCommand command = new DeliveryDemandPlatformBindCommand();
        command.setStoreId(store.getId());
        String url = deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API).getBindUrl(command);
        // The URL must carry the store's ePoiId, developerId 106 from the row saved in
        // meituanPlatform, and a sign parameter.
        assertTrue(url.contains("ePoiId=" + store.getId()) && url.contains("developerId=106") && url.contains("sign="), url);

        // A negated id is meant to match no store, so getBindUrl throws.
        command.setStoreId(-suffix);
        assertThrows(JeecgBootException.class, () -> deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API).getBindUrl(command));
    }

    /** A Meituan order is read through the catering SDK with the bound store's token. */
    @Test
    void meituanOrderQueryWithStoreToken() {
        Store store = boundMeituanStore();
        String orderId = String.valueOf(suffix);
        MeituanCaterHandler.ORDERS.put(orderId, new JSONObject().fluentPut("orderId", suffix).fluentPut("status", 2));

        // The first argument is the customer; the store belongs to customer suffix.
        MeiTuanWaiMaiQueryOrderByIdCommand res = meiTuanService.getOrder(suffix, store.getId(), orderId);
        assertEquals(2, res.getData().getStatus());
        // CALLS records each request; the one for this order must have used the token from the
        // bind message.
        assertTrue(MeituanCaterHandler.CALLS.stream().anyMatch(c -> c.getJSONObject("params").getString("appAuthToken").equals("tok" + suffix)));

        // With customer suffix + 1, which does not own the store, getOrder throws.
        assertThrows(JeecgBootException.class, () -> meiTuanService.getOrder(suffix + 1, store.getId(), orderId));
    }
}
