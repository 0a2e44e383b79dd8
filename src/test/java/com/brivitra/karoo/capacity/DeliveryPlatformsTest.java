/*
 * Drives each delivery platform's InternalCapacityService, obtained from
 * InternalCapacityServiceFactory by type id, against the local server that
 * StandInServer.ensureStarted brings up before any test runs. Each test first inserts a Capacity
 * row holding that platform's JSON credentials, then passes the generated id into every command.
 * journey runs one fixed order: quote, create, refresh status, rider location, tip, cancel,
 * refresh again, then cancel an unknown order. The platform order number returned by create and
 * the valuationInfo from the quote are carried into every later command, so the steps cannot be
 * reordered. SUFFIX is shared by all tests in a run and is mixed into names, shop ids, refresh
 * tokens and order numbers.
 */
package com.brivitra.karoo.capacity;

import com.brivitra.karoo.capacity.command.UUGetOpenIdCommand;
import com.brivitra.karoo.capacity.command.inter.InterAdditionCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCancelOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.command.inter.InterCreateOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterFindRiderLocationCommand;
import com.brivitra.karoo.capacity.command.inter.InterRefreshCapacityOrderStatusCommand;
import com.brivitra.karoo.capacity.command.inter.InterValuationCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.mapper.CapacityMapper;
import com.brivitra.karoo.capacity.service.InternalCapacityService;
import com.brivitra.karoo.capacity.service.impl.platform.InternalCapacityServiceFactory;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CostDetailVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import org.jeecg.common.util.RedisUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.math.BigDecimal;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Valuation, orders, status refresh, tip, cancel and store registration for SF, UU, Shansong, Dianwoda and Fengniao,
 * answered by the stand-in platforms.
 */
@SpringBootTest
class DeliveryPlatformsTest {

    /**
     * Secret placed in every capacity's system parameters, under whichever key that platform's
     * JSON uses (dev_key, appKey, appSecrty, appSecret or secretKey).
     */
    private static final String KEY = "standin-secret";

    /**
     * Random number from 1000000 to 9999998 (the upper bound of nextInt is exclusive), drawn once
     * when the class loads, so every test in a run shares it; for example the UU phone "139" +
     * SUFFIX + "0" always has 11 digits.
     */
    private static final String SUFFIX = String.valueOf(ThreadLocalRandom.current().nextInt(1000000, 9999999));

    /**
     * Inserts the Capacity rows whose generated ids every command below carries.
     */
    @Autowired
    private CapacityMapper capacityMapper;
    /**
     * Read only by the Shansong token test, to check what the order journey cached under the
     * refresh token.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Must be static under JUnit's default per-method lifecycle; it runs once, before any test
     * calls a platform.
     */
    @BeforeAll
    static void startStandIn() throws Exception {
        standin.StandInServer.ensureStarted();
    }

    @Test
    void shunfengValuationFollowsWeight() {
        // Prices the same route at 2000 g and at 8000 g, so any difference between the two quotes
        // comes from weight alone.
        Long id = capacity(CapacityTypeEnum.SHUNFENG, "{\"dev_id\":1001,\"dev_key\":\"" + KEY + "\",\"shop_id\":\"sf-" + SUFFIX + "\"}");
        InternalValuationResult light = valuation(id, CapacityTypeEnum.SHUNFENG, 2000);
        InternalValuationResult heavy = valuation(id, CapacityTypeEnum.SHUNFENG, 8000);
        assertTrue(light.getTotalAmount().compareTo(new BigDecimal("8.00")) >= 0);
        // Six extra kilograms must add exactly 3.00, which is 0.50 per kilogram over this range;
        // compareTo ignores scale, so 3.0 and 3.00 both pass.
        assertEquals(0, new BigDecimal("3.00").compareTo(heavy.getTotalAmount().subtract(light.getTotalAmount())));
        assertTrue(light.getCostDetailVos().stream().map(CostDetailVo::getExplain).anyMatch("起步价"::equals));
        // The sender and receiver points in command are about 3.7 km apart in a straight line, so
        // a distance in metres must exceed 3000.
        assertTrue(Integer.parseInt(light.getTotalDistance()) > 3000);
    }

    @Test
    void shunfengOrderJourney() {
        Long id = capacity(CapacityTypeEnum.SHUNFENG, "{\"dev_id\":1001,\"dev_key\":\"" + KEY + "\",\"shop_id\":\"sf-" + SUFFIX + "\"}");
        // No shop id is given, and SF must report WAIT_ORDER_TAKING both when the order is created
        // and when it is refreshed.
        journey(id, CapacityTypeEnum.SHUNFENG, null, CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
    }

    @Test
    void uuOrderJourneyAndAccountBinding() {
        Long id = capacity(CapacityTypeEnum.UU, "{\"appid\":\"uu-app\",\"appKey\":\"" + KEY + "\",\"openId\":\"uu-open-" + SUFFIX + "\"}");
        journey(id, CapacityTypeEnum.UU, null, CustomerOrderStatusEnum.WAIT_ORDER_TAKING);

        // An 11-digit phone number that is unique to this run.
        String phone = "139" + SUFFIX + "0";
        InternalCapacityService uu = InternalCapacityServiceFactory.create(CapacityTypeEnum.UU.id);
        uu.sendMessage(id, phone);
        UUGetOpenIdCommand bind = new UUGetOpenIdCommand();
        bind.setCapacityId(id);
        bind.setCity("杭州市");
        bind.setPhoneNumber(phone);
        // A wrong code must make getOpendId return null instead of throwing.
        bind.setCode("000000");
        assertNull(uu.getOpendId(bind));
        // The accepted code is the last six digits of the phone: with SUFFIX 1234567 the phone is
        // 13912345670, and substring(5) gives 345670.
        bind.setCode(phone.substring(5));
        assertTrue(uu.getOpendId(bind).startsWith("uu"));
    }

    @Test
    void shansongTokenAndOrderJourney() {
        InternalCapacityService shansong = InternalCapacityServiceFactory.create(CapacityTypeEnum.SHANSONG.id);
        // An empty authorization code must come back as code 400 in the result, not as an
        // exception.
        AuthResultVo bad = shansong.getAuthInfo("{\"clientId\":\"ss-client\",\"code\":\"\"}");
        assertEquals(Integer.valueOf(400), bad.getCode());
        AuthResultVo auth = shansong.getAuthInfo("{\"clientId\":\"ss-client\",\"code\":\"c" + SUFFIX + "\"}");
        assertNotNull(auth.getAccessToken());
        assertNotNull(auth.getRefreshToken());

        // This refresh token is later used as the Redis key checked at the end of the test.
        String refreshToken = "rt-" + SUFFIX;
        Long id = capacity(CapacityTypeEnum.SHANSONG, "{\"clientId\":\"ss-client\",\"appSecrty\":\"" + KEY + "\",\"refreshToken\":\"" + refreshToken + "\"}");
        journey(id, CapacityTypeEnum.SHANSONG, null, CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
        // After the journey, Redis must hold a value starting with "AT" under the refresh-token
        // key; String.valueOf turns a missing entry into "null", so the assertion fails rather
        // than throwing.
        assertTrue(String.valueOf(redisUtil.get(refreshToken)).startsWith("AT"));
    }

    @Test
    void shansongRegisteredStoreOrderJourney() {
        // Uses its own refresh token, so its cached access token never shares a Redis key with the
        // other Shansong test.
        Long id = capacity(CapacityTypeEnum.SHANSONG, "{\"clientId\":\"ss-client\",\"appSecrty\":\"" + KEY + "\",\"refreshToken\":\"rt-store-" + SUFFIX + "\"}");
        // registerStore runs before journey because it is an argument, so the registered shop id
        // is already in the quote and in the order.
        journey(id, CapacityTypeEnum.SHANSONG, registerStore(id, CapacityTypeEnum.SHANSONG), CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
    }

    @Test
    void dianwodaOrderJourney() {
        Long id = capacity(CapacityTypeEnum.DIANWODA, "{\"appkey\":\"dwd-" + SUFFIX + "\",\"appSecret\":\"" + KEY + "\",\"accessToken\":\"dwd-token\"}");
        // Dianwoda reports WAIT_ISSUE_ORDER at creation but WAIT_ORDER_TAKING on refresh, so it
        // needs the five-argument overload.
        journey(id, CapacityTypeEnum.DIANWODA, null, CustomerOrderStatusEnum.WAIT_ISSUE_ORDER, CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
    }

    @Test
    void fengniaoOrderJourney() {
        Long id = capacity(CapacityTypeEnum.ELE, "{\"appId\":\"fn-app\",\"secretKey\":\"" + KEY + "\",\"userId\":\"fn-" + SUFFIX + "\"}");
        // Fengniao (type ELE) gets a registered store; command also gives it a null category code
        // and an empty demand platform.
        journey(id, CapacityTypeEnum.ELE, registerStore(id, CapacityTypeEnum.ELE), CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
    }

    /** Registers the test store on the platform and gives its platform store id. */
    private static String registerStore(Long capacityId, CapacityTypeEnum type) {
        // The store's coordinates match the sender point in command, so orders placed from this
        // store start at the same place.
        InterCapacityCreateOrUpdateStoreCommand store = new InterCapacityCreateOrUpdateStoreCommand();
        store.setCapacityId(capacityId);
        store.setStoreName(type.name + "测试店" + SUFFIX);
        store.setContactPhone("13700000000");
        store.setAddress("西湖区文三路1号");
        store.setLatitude("30.259242");
        store.setLongitude("120.130396");
        // Only the platform's store number is kept; a null value fails here, before any order is
        // placed.
        String shopId = InternalCapacityServiceFactory.create(type.id).createStore(store).getPlatStoreNo();
        assertNotNull(shopId);
        return shopId;
    }

    /**
     * Shorthand for platforms whose create and refresh report the same status.
     */
    private void journey(Long capacityId, CapacityTypeEnum type, String shopId, CustomerOrderStatusEnum created) {
        journey(capacityId, type, shopId, created, created);
    }

    /** Valuation, create, status refresh and rider location, tip, cancel, and the unknown-order error. */
    private void journey(Long capacityId, CapacityTypeEnum type, String shopId, CustomerOrderStatusEnum created, CustomerOrderStatusEnum refreshed) {
        // One service instance serves every step, so all calls go through the same platform
        // implementation.
        InternalCapacityService platform = InternalCapacityServiceFactory.create(type.id);
        InternalValuationResult valuation = valuation(capacityId, type, 2000, shopId);
        assertTrue(valuation.getTotalAmount().compareTo(new BigDecimal("8.00")) >= 0, type + " valuation");

        // For example, type id 3 with SUFFIX 1234567 gives "H931234567", so the order number
        // differs by platform within a run and changes between runs.
        String orderNo = "H9" + type.id + SUFFIX;
        InterCreateOrderCommand create = new InterCreateOrderCommand();
        // Copies the quote's sender, receiver, weight and shop fields into the create command by
        // matching property names, so the order describes the same delivery that was priced.
        BeanUtils.copyProperties(command(capacityId, type, 2000, shopId), create);
        create.setOrderNo(orderNo);
        create.setValuationInfo(valuation.getValuationInfo());
        CreateOrderVo order = platform.createOrder(create);
        // The failure message includes the platform's fail reason, so a rejected order shows why
        // it was rejected.
        assertEquals(created, order.getStatus(), type + " create: " + order.getFailSendReason());
        // This platform order number identifies the order in every later command.
        String platOrderNo = order.getCapacityOrderId();
        assertNotNull(platOrderNo);

        InterRefreshCapacityOrderStatusCommand refresh = new InterRefreshCapacityOrderStatusCommand();
        refresh.setCapacityId(capacityId);
        refresh.setOrderNo(orderNo);
        refresh.setPlatOrderNo(platOrderNo);
        refresh.setValuationInfo(valuation.getValuationInfo());
        assertEquals(refreshed, platform.refreshOrderStatus(refresh).getOrderStatus(), type + " refresh");

        InterFindRiderLocationCommand location = new InterFindRiderLocationCommand();
        location.setCapacityId(capacityId);
        location.setOrderNo(orderNo);
        location.setPlatOrderNo(platOrderNo);
        location.setValuationInfo(valuation.getValuationInfo());
        FindRiderLocationVo rider = platform.findRiderLocation(location);
        assertNotNull(rider, type + " rider location");
        // The rider must be reported within 0.01 degrees of latitude 30.26, which is next to the
        // sender's latitude of 30.259242.
        assertEquals(30.26, Double.parseDouble(rider.getLat()), 0.01);

        InterAdditionCommand tip = new InterAdditionCommand();
        tip.setCapacityId(capacityId);
        tip.setOrderNo(orderNo);
        tip.setPlatOrderNo(platOrderNo);
        tip.setValuationInfo(valuation.getValuationInfo());
        tip.setTipAmount(new BigDecimal("2"));
        assertTrue(platform.addition(tip), type + " tip");

        InterCapacityCancelOrderCommand cancel = new InterCapacityCancelOrderCommand();
        cancel.setCapacityId(capacityId);
        cancel.setOrderNo(orderNo);
        cancel.setPlatOrderNo(platOrderNo);
        cancel.setValuationInfo(valuation.getValuationInfo());
        cancel.setCancelReasonDetail("顾客不要了");
        assertTrue(platform.cancelOrder(cancel).getIsSuccess(), type + " cancel");
        // Reuses the same refresh command, which must now report CANCELLED.
        assertEquals(CustomerOrderStatusEnum.CANCELLED, platform.refreshOrderStatus(refresh).getOrderStatus(), type + " refresh after cancel");

        // Prefixing both numbers with "NO" points the cancel at an order the platform does not
        // know; it must answer isSuccess false rather than throw.
        cancel.setOrderNo("NO" + orderNo);
        cancel.setPlatOrderNo("NO" + platOrderNo);
        assertFalse(platform.cancelOrder(cancel).getIsSuccess(), type + " cancel of an unknown order");
    }

    private InternalValuationResult valuation(Long capacityId, CapacityTypeEnum type, int grams) {
        // Quote without a registered shop.
        return valuation(capacityId, type, grams, null);
    }

    private InternalValuationResult valuation(Long capacityId, CapacityTypeEnum type, int grams, String shopId) {
        InternalValuationResult result = InternalCapacityServiceFactory.create(type.id).valuation(command(capacityId, type, grams, shopId));
        // Checks the total for every quote before callers compare it.
        assertNotNull(result.getTotalAmount(), type + " valuation");
        return result;
    }

    /**
     * Built fresh for each call and shared by valuation and, through copyProperties, by
     * createOrder, so quote and order use the same addresses and weight.
     */
    private static InterValuationCommand command(Long capacityId, CapacityTypeEnum type, int grams, String shopId) {
        InterValuationCommand command = new InterValuationCommand();
        command.setCapacityId(capacityId);
        command.setShopId(shopId);
        // ELE gets a null category code; every other platform gets "1".
        command.setCategoryCode(type == CapacityTypeEnum.ELE ? null : "1");
        command.setSendName("测试店");
        command.setSendPhone("13700000000");
        command.setSendAddress("西湖区文三路1号");
        command.setSendLat("30.259242");
        command.setSendLng("120.130396");
        command.setSendCityName("杭州市");
        command.setReceiverName("顾客");
        command.setReceiverPhone("13600000000");
        command.setReceiverAddress("拱墅区莫干山路100号");
        command.setReceiverLat("30.285");
        command.setReceiverLng("120.155");
        command.setGoodsWeight(grams);
        // ELE gets an empty demand platform; the others get 手工单.
        command.setDeliveryDemandPlatform(type == CapacityTypeEnum.ELE ? "" : "手工单");
        return command;
    }

    /**
     * Stores the platform type and its JSON parameters; the name ends with SUFFIX, so it does not
     * repeat the names used in earlier runs.
     */
    private Long capacity(CapacityTypeEnum type, String systemParam) {
        Capacity capacity = new Capacity();
        capacity.setName(type.name + SUFFIX);
        capacity.setCapacityTypeId(type.id);
        capacity.setSystemParam(systemParam);
        capacityMapper.insert(capacity);
        // The id is read after insert and depends on the mapper writing the generated key back
        // into the entity.
        return capacity.getId();
    }
}
