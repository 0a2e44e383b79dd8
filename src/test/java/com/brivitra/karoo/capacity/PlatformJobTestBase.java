/*
 * Base for the platform job tests. It supplies a Spring Boot context, a local HTTP server whose
 * address becomes standIn, and builders for capacity rows and Inter* commands. Subclasses insert a
 * capacity with capacity, then pass its id into valuation, order, refresh, rider and cancel. order
 * and valuation share one sender point and one receiver point, so prices and rider positions can
 * be asserted as fixed values.
 */
package com.brivitra.karoo.capacity;

import com.alibaba.fastjson.JSON;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCancelOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterCreateOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterFindRiderLocationCommand;
import com.brivitra.karoo.capacity.command.inter.InterRefreshCapacityOrderStatusCommand;
import com.brivitra.karoo.capacity.command.inter.InterValuationCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.mapper.CapacityMapper;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import standin.StandInServer;

import java.io.IOException;
import java.util.concurrent.ThreadLocalRandom;

/** Capacity rows and order commands shared by the delivery-platform job tests; the platforms answer from the stand-in. */
@SpringBootTest
abstract class PlatformJobTestBase {

    static final String SECRET = "standin-secret";

    /**
     * Set in startStandIn before a class's tests run; it is static so the subclasses' host
     * parameters can be built from it.
     */
    static String standIn;

    @Autowired
    CapacityMapper capacityMapper;

    @BeforeAll
    static void startStandIn() throws IOException {
        // ensureStarted returns the port that the URL is built on.
        standIn = "http://127.0.0.1:" + StandInServer.ensureStarted();
    }

    /**
     * nextLong's bound is exclusive, so the result runs from 100000000 to 999999998 and always has
     * nine digits.
     */
    static String unique() {
        return String.valueOf(ThreadLocalRandom.current().nextLong(100000000L, 999999999L));
    }

    Long capacity(CapacityTypeEnum type, String subBrand, Object isv) {
        Capacity capacity = new Capacity();
        // The type's name plus a random suffix keeps capacity names apart between runs.
        capacity.setName(type.name + unique());
        capacity.setCapacityTypeId(type.id);
        capacity.setCapacitySubBrand(subBrand);
        // fastjson serialises whatever object is passed, so a JSONObject of parameters becomes the
        // row's systemParam text.
        capacity.setSystemParam(JSON.toJSONString(isv));
        capacityMapper.insert(capacity);
        // The id read here is the one the insert set on the entity; tests pass it on as
        // capacityId.
        return capacity.getId();
    }

    static InterValuationCommand valuation(Long capacityId, String shopId, String ownParam) {
        InterValuationCommand c = new InterValuationCommand();
        c.setCapacityId(capacityId);
        c.setShopId(shopId);
        c.setOwnParam(ownParam);
        c.setSendCityName("杭州市");
        c.setSendLng("120.155070");
        c.setSendLat("30.274085");
        // The receiver lies 0.03 east and 0.02 north of the sender, the trip the tests' price
        // comments call 3.6 km.
        c.setReceiverLng("120.185070");
        c.setReceiverLat("30.294085");
        c.setReceiverAddress("杭州市西湖区文三路 1 号");
        // 7000, which the tests' price comments treat as 7 kg.
        c.setGoodsWeight(7000);
        return c;
    }

    static InterCreateOrderCommand order(Long capacityId, String shopId, String ownParam, String valuationInfo) {
        InterCreateOrderCommand c = new InterCreateOrderCommand();
        c.setCapacityId(capacityId);
        c.setShopId(shopId);
        c.setOwnParam(ownParam);
        c.setValuationInfo(valuationInfo);
        // A random order number for each call.
        c.setOrderNo("T" + unique());
        c.setPickUpNumber("12");
        c.setDeliveryDemandPlatform("手工单");
        c.setSendCityName("杭州市");
        c.setSendName("测试门店");
        c.setSendPhone("13900000001");
        c.setSendAddress("杭州市西湖区 1 号");
        c.setSendLng("120.155070");
        c.setSendLat("30.274085");
        c.setReceiverName("张三");
        c.setReceiverPhone("13900000002");
        c.setReceiverAddress("杭州市西湖区文三路 1 号");
        c.setReceiverLng("120.185070");
        c.setReceiverLat("30.294085");
        c.setGoodsWeight(7000);
        c.setNote("测试");
        return c;
    }

    static InterRefreshCapacityOrderStatusCommand refresh(Long capacityId, String platOrderNo, String ownParam, String valuationInfo) {
        InterRefreshCapacityOrderStatusCommand c = new InterRefreshCapacityOrderStatusCommand();
        c.setCapacityId(capacityId);
        c.setPlatOrderNo(platOrderNo);
        c.setOwnParam(ownParam);
        c.setValuationInfo(valuationInfo);
        return c;
    }

    static InterFindRiderLocationCommand rider(Long capacityId, String platOrderNo, String ownParam) {
        InterFindRiderLocationCommand c = new InterFindRiderLocationCommand();
        c.setCapacityId(capacityId);
        c.setPlatOrderNo(platOrderNo);
        c.setOwnParam(ownParam);
        return c;
    }

    static InterCapacityCancelOrderCommand cancel(Long capacityId, String platOrderNo, String ownParam) {
        InterCapacityCancelOrderCommand c = new InterCapacityCancelOrderCommand();
        c.setCapacityId(capacityId);
        c.setPlatOrderNo(platOrderNo);
        c.setOwnParam(ownParam);
        // Every cancel carries the same reason text.
        c.setCancelReasonDetail("测试取消");
        return c;
    }
}
