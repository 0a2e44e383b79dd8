/*
 * Drives the device services end to end: binding printers and speakers, editing and unbinding
 * them, building print and audio schemes for a store, printing tickets, broadcasting new-order
 * speech and refreshing device status. The vendor clouds are reached through the server that
 * StandInServer.ensureStarted brings up, and PrinterCloudHandler.received returns what each serial
 * got; one speaker model is reached over an MQTT broker on the local machine instead. Each test
 * makes its own store and devices under a random customer id, adds devices before the schemes that
 * name them, and only then prints or broadcasts.
 */
package com.brivitra.karoo.device;

import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.AudioModelEnum;
import com.brivitra.karoo.contants.DeviceStatusEnum;
import com.brivitra.karoo.contants.DeviceTypeEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.contants.PrinterModelEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.mapper.StoreMapper;
import com.brivitra.karoo.device.entity.Device;
import com.brivitra.karoo.device.model.AudioSchemeAddCommand;
import com.brivitra.karoo.device.model.DeviceAddCommand;
import com.brivitra.karoo.device.model.DeviceBroadcastCommand;
import com.brivitra.karoo.device.model.DeviceEditCommand;
import com.brivitra.karoo.device.model.DevicePrinterCommand;
import com.brivitra.karoo.device.model.PrinterSchemeAddCommand;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.device.service.IAudioService;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.device.service.IPrinterService;
import com.brivitra.karoo.device.service.sal.YlyPrinterAndBroadcastService;
import com.brivitra.karoo.system.service.IDeviceStatusService;
import com.brivitra.karoo.takeaway.entity.Dish;
import com.brivitra.karoo.takeaway.service.DishService;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import com.brivitra.karoo.takeaway.platform.model.GoodsDetail;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.jeecg.common.exception.JeecgBootException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import standin.PrinterCloudHandler;
import standin.StandInServer;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest
class DeviceJobsTest {

    @Autowired private IDeviceService deviceService;
    @Autowired private IPrinterService printerService;
    @Autowired private IAudioService audioService;
    @Autowired private IDeviceStatusService deviceStatusService;
    @Autowired private YlyPrinterAndBroadcastService yly;
    @Autowired private StoreMapper storeMapper;
    @Autowired private DishService dishService;

    /**
     * Random per test instance; every device, store and scheme is made under it, so per-customer
     * counts see only this test's devices.
     */
    private final long customerId = ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L);

    /**
     * JUnit runs this once before any test and requires it to be static; devices get their status
     * from the clouds when added, so the server must be up first.
     */
    @BeforeAll
    static void standIn() throws Exception {
        StandInServer.ensureStarted();
    }

    /** A fresh digit serial whose last digit sets the stand-in state: 0 offline, 9 fault, else online. */
    private static String serial(int last) {
        // The prefix always has eight digits because the upper bound is exclusive, so every serial
        // has nine.
        return ThreadLocalRandom.current().nextLong(10_000_000L, 99_999_999L) + "" + last;
    }

    /**
     * Adds a device through the service and reads it back by serial to get the id, status and
     * bound flag the service stored; the refusal tests expect add itself to throw and leave no
     * row.
     */
    private Device add(DeviceTypeEnum type, Integer model, String number) {
        DeviceAddCommand c = new DeviceAddCommand();
        c.setCustomerId(customerId);
        c.setName("dev" + number);
        c.setType(type.value);
        c.setModel(model);
        c.setNumber(number);
        c.setSecret("key" + number);
        deviceService.add(c);
        return deviceService.lambdaQuery().eq(Device::getNumber, number).one();
    }

    private Long store() {
        Store s = new Store();
        s.setCustomerId(customerId);
        s.setStoreName("店" + customerId);
        s.setCreateTime(new Date());
        storeMapper.insert(s);
        return s.getId();
    }

    /**
     * A scheme printing both customer and kitchen tickets on the given device; adding it is what
     * marks the device bound.
     */
    private Long printerScheme(Long storeId, Device device) {
        PrinterSchemeAddCommand c = new PrinterSchemeAddCommand();
        c.setCustomerId(customerId);
        c.setStoreId(storeId);
        c.setDeviceId(device.getId());
        c.setSchemeName("出票" + device.getNumber());
        c.setCustomerInvoice(1);
        c.setKitchenInvoice(1);
        return printerService.addScheme(c);
    }

    /**
     * newOrder is the repeat count for new-order speech: with 2 the usable-device entry shows a
     * count of 2 and the ZT speaker receives the text twice; the unanswered-order reminder time of
     * 5 is what searchNoneReceiveOrderTime returns.
     */
    private void audioScheme(Long storeId, Long deviceId, int newOrder) {
        AudioSchemeAddCommand c = new AudioSchemeAddCommand();
        c.setCustomerId(customerId);
        c.setStoreId(storeId);
        c.setDeviceId(deviceId);
        c.setSchemeName("播报" + deviceId);
        c.setNewOrder(newOrder);
        c.setNoneReceiveOrder(1);
        c.setNoneReceiveOrderTime(5);
        audioService.addScheme(c);
    }

    /**
     * Two of the item at 12.50 each; the SKU is "sku-" plus the name, which a Dish row matches to
     * route kitchen tickets.
     */
    private static GoodsDetail goods(String dish) {
        GoodsDetail g = new GoodsDetail();
        g.setName(dish);
        g.setSkuId("sku-" + dish);
        g.setNum(2);
        g.setPrice(new BigDecimal("12.50"));
        return g;
    }

    /**
     * A delivery ticket with pick-up code 18 and one pocket holding the given dishes; the print
     * test looks for the code and dish names in what each printer got.
     */
    private static PrinterTemplate ticket(String... dishes) {
        CartGroups group = new CartGroups();
        group.setName("1号口袋");
        group.setGoodsDetailList(Arrays.stream(dishes).map(DeviceJobsTest::goods).collect(Collectors.toList()));
        PrinterTemplate t = new PrinterTemplate();
        t.setTitle("美团外卖");
        t.setPickUpCode("18");
        t.setStoreName("测试店");
        t.setCreateTime(new Date());
        t.setIzDelivery(1);
        t.setPaidAmount(new BigDecimal("25.00"));
        t.setPackingFee(BigDecimal.ONE);
        t.setPickUpFee(new BigDecimal("3"));
        t.setRecipientAddress("西湖区文三路1号");
        t.setCustomerName("王先生");
        t.setLastPhone("0000");
        t.setPhoneList(List.of("138****0000"));
        t.setPocketList(List.of(group));
        return t;
    }

    /** Bind Feie, GP, YLY and audio devices with the status their cloud reports, edit, unbind; unknown serial refused. */
    @Test
    void bindEditUnbind() {
        // Last digits 1 and 2 come back online and 9 as exception, while the ZT speaker keeps the
        // default status whatever its digit.
        Device feie = add(DeviceTypeEnum.PRINTER, PrinterModelEnum.FE.value, serial(1));
        Device gp = add(DeviceTypeEnum.PRINTER, PrinterModelEnum.GP_58.value, serial(2));
        Device ylyDevice = add(DeviceTypeEnum.PRINTER, PrinterModelEnum.YLY_K4.value, serial(9));
        Device zt = add(DeviceTypeEnum.AUDIO, AudioModelEnum.ZT.value, serial(3));
        assertEquals(DeviceStatusEnum.ON_LINE.value, feie.getStatus());
        assertEquals(DeviceStatusEnum.ON_LINE.value, gp.getStatus());
        assertEquals(DeviceStatusEnum.EXCEPTION.value, ylyDevice.getStatus());
        assertEquals(DeviceStatusEnum.DEFAULT.value, zt.getStatus());
        // A new device stays unbound until a scheme names it.
        assertEquals(IzBoundEnum.NO.value, feie.getIzBound());

        DeviceEditCommand edit = new DeviceEditCommand();
        edit.setId(ylyDevice.getId());
        edit.setName("后厨");
        edit.setModel(PrinterModelEnum.YLY_K6.value);
        // The new serial ends in 5, so after the edit the device, an exception before, is read as
        // online.
        edit.setNumber(serial(5));
        edit.setSecret("newkey");
        deviceService.edit(edit);
        Device edited = deviceService.getById(ylyDevice.getId());
        assertEquals("后厨", edited.getName());
        assertEquals(edit.getNumber(), edited.getNumber());
        assertEquals(DeviceStatusEnum.ON_LINE.value, edited.getStatus());

        Long storeId = store();
        // Adding a scheme binds the printer, and deleteBound clears the flag again.
        printerScheme(storeId, feie);
        assertEquals(IzBoundEnum.YES.value, deviceService.getById(feie.getId()).getIzBound());
        deviceService.deleteBound(feie.getId());
        assertEquals(IzBoundEnum.NO.value, deviceService.getById(feie.getId()).getIzBound());

        // Once the printer is removed from its cloud, its status query yields exception.
        yly.deletePrinter(edit.getNumber());
        assertEquals(DeviceStatusEnum.EXCEPTION.value, yly.getStatus(edit.getNumber(), "newkey"));

        // A serial with letters is refused with the service's message, and the count below shows
        // that no such row was kept.
        JeecgBootException refused = assertThrows(JeecgBootException.class, () -> add(DeviceTypeEnum.PRINTER, PrinterModelEnum.FE.value, "FE-" + customerId));
        assertTrue(refused.getMessage().contains("识别码不正确"), refused.getMessage());
        assertThrows(JeecgBootException.class, () -> add(DeviceTypeEnum.PRINTER, PrinterModelEnum.YLY_K4.value, "YLY-" + customerId));
        assertEquals(0, deviceService.lambdaQuery().eq(Device::getCustomerId, customerId).likeRight(Device::getNumber, "FE-").count());
        // A serial already used by a device of this customer is refused the second time.
        assertThrows(JeecgBootException.class, () -> add(DeviceTypeEnum.PRINTER, PrinterModelEnum.GP_58.value, gp.getNumber()));
    }

    /** Printer and audio schemes of a store, the usable devices per broadcast type; a device with a scheme is kept. */
    @Test
    void schemes() {
        Long storeId = store();
        Device printer = add(DeviceTypeEnum.PRINTER, PrinterModelEnum.FE.value, serial(1));
        Device speaker = add(DeviceTypeEnum.AUDIO, AudioModelEnum.ZT.value, serial(2));
        Long schemeId = printerScheme(storeId, printer);
        audioScheme(storeId, speaker.getId(), 2);

        // The scheme prints customer tickets, so its printer is found for that type.
        assertEquals(printer.getNumber(), printerService.searchDeviceByStoreIdAndPrinterType(storeId, PrinterTypeEnum.CUSTOMER_INVOICE).get(0).getNumber());
        assertEquals("店" + customerId, printerService.searchInfo(schemeId).getStoreName());
        var usable = audioService.searchDeviceByStoreIdAndAudioBroadcastType(storeId, AudioBroadcastTypeEnum.NEW_ORDER);
        assertEquals(1, usable.size());
        // The count is the newOrder value of 2 given to the scheme.
        assertEquals(2, usable.get(0).getCount());
        assertEquals(speaker.getNumber(), usable.get(0).getNumber());
        // The scheme enables no rider-cancel speech, so no device is usable for it.
        assertTrue(audioService.searchDeviceByStoreIdAndAudioBroadcastType(storeId, AudioBroadcastTypeEnum.CANCEL_BY_RIDER).isEmpty());
        assertEquals(List.of(5), audioService.searchNoneReceiveOrderTime(storeId));
        var has = deviceService.searchDeviceScheme(storeId);
        assertTrue(has.getAudioScheme() && has.getPrinterScheme());

        // The printer now has a scheme, so the bind check throws.
        assertThrows(JeecgBootException.class, () -> deviceService.searchDeviceHasBind(printer.getId()));
        // Device id 0 is accepted once; a second audio scheme for it in the same store is refused.
        audioScheme(storeId, 0L, 1);
        assertThrows(JeecgBootException.class, () -> audioScheme(storeId, 0L, 1));
        // An unknown scheme id throws rather than yielding an empty result.
        assertThrows(JeecgBootException.class, () -> printerService.searchInfo(-1L));
    }

    /** An order ticket reaches the Feie, GP-58, GP-80 and YLY printers of the store, a kitchen ticket only the printer its dishes are
     * allocated to, with only those dishes; a store without a printer is refused. */
    @Test
    void printTicket() {
        Long storeId = store();
        // All four serials end in 1, so each printer is online and takes the job.
        Device feie = add(DeviceTypeEnum.PRINTER, PrinterModelEnum.FE.value, serial(1));
        Device gp = add(DeviceTypeEnum.PRINTER, PrinterModelEnum.GP_58.value, serial(1));
        Device gp80 = add(DeviceTypeEnum.PRINTER, PrinterModelEnum.GP_80.value, serial(1));
        Device ylyDevice = add(DeviceTypeEnum.PRINTER, PrinterModelEnum.YLY_K6.value, serial(1));
        Long feieScheme = printerScheme(storeId, feie);
        printerScheme(storeId, gp);
        printerScheme(storeId, gp80);
        printerScheme(storeId, ylyDevice);
        DevicePrinterCommand c = new DevicePrinterCommand();
        c.setStoreId(storeId);
        c.setPrinterTypeEnum(PrinterTypeEnum.CUSTOMER_INVOICE);
        c.setPrinterTemplate(ticket("宫保鸡丁"));
        deviceService.print(c);

        // Each model received exactly one message carrying the dish and the pick-up code 18.
        for (Device d : List.of(feie, gp, gp80, ylyDevice)) {
            List<String> got = PrinterCloudHandler.received(d.getNumber());
            assertEquals(1, got.size(), d.getModel() + " " + got);
            assertTrue(got.get(0).contains("宫保鸡丁") && got.get(0).contains("18"), got.get(0));
        }

        // Maps the first dish's SKU on delivery platform 1 to the Feie scheme; the second dish has
        // no Dish row.
        Dish dish = new Dish();
        dish.setStoreId(storeId);
        dish.setDeliveryPlatformId(1L);
        dish.setOutDishId("sku-宫保鸡丁");
        dish.setPrinterSchemeId(feieScheme);
        dishService.save(dish);
        c.setDeliveryPlatformId(1L);
        c.setPrinterTypeEnum(PrinterTypeEnum.KITCHEN_INVOICE);
        c.setPrinterTemplate(ticket("宫保鸡丁", "米饭"));
        // Kitchen ticket for both dishes on platform 1: only Feie gets a second message, holding
        // the mapped dish and not the unmapped one, while GP-58 stays at one.
        deviceService.print(c);
        List<String> feieGot = PrinterCloudHandler.received(feie.getNumber());
        assertEquals(2, feieGot.size());
        assertTrue(feieGot.get(1).contains("宫保鸡丁") && !feieGot.get(1).contains("米饭"), feieGot.get(1));
        assertEquals(1, PrinterCloudHandler.received(gp.getNumber()).size());

        // A fresh store has no printer scheme, so print throws with the expected message.
        c.setStoreId(store());
        JeecgBootException e = assertThrows(JeecgBootException.class, () -> deviceService.print(c));
        assertTrue(e.getMessage().contains("打印设备"));
    }

    /** A new-order broadcast reaches a ZT speaker through its cloud and a ZGL speaker over MQTT; an unknown ZT serial is refused. */
    @Test
    void broadcast() throws Exception {
        Long storeId = store();
        Device zt = add(DeviceTypeEnum.AUDIO, AudioModelEnum.ZT.value, serial(1));
        Device zgl = add(DeviceTypeEnum.AUDIO, AudioModelEnum.ZGL.value, serial(2));
        // A ZT serial with letters is still added, as audio devices are not refused here; the
        // broadcast below must send it nothing.
        Device unknown = add(DeviceTypeEnum.AUDIO, AudioModelEnum.ZT.value, "ZT-" + customerId);
        audioScheme(storeId, zt.getId(), 2);
        audioScheme(storeId, zgl.getId(), 1);
        audioScheme(storeId, unknown.getId(), 1);

        // Capacity 10 is ample for one message; the subscriber connects before the broadcast so
        // nothing is missed, its topic joins a fixed prefix with the ZGL serial, and payloads are
        // decoded as GBK.
        BlockingQueue<String> arrived = new ArrayBlockingQueue<>(10);
        MqttClient sub = new MqttClient("tcp://127.0.0.1:1883", "test-" + customerId, new MemoryPersistence());
        sub.connect();
        sub.subscribe("karoo/audio/p2p/GID_karoo@@@" + zgl.getNumber(), 2, (topic, m) -> arrived.add(new String(m.getPayload(), Charset.forName("GBK"))));
        try {
            DeviceBroadcastCommand c = new DeviceBroadcastCommand();
            c.setStoreId(storeId);
            c.setBroadcastTypeEnum(AudioBroadcastTypeEnum.NEW_ORDER);
            c.setText("A" + customerId);
            deviceService.audioBroadcast(c);

            String expected = "您有新的订单A" + customerId + "，请及时处理";
            // ZT got the text twice because its scheme has newOrder 2.
            assertEquals(List.of(expected, expected), PrinterCloudHandler.received(zt.getNumber()));
            // poll returns null after ten seconds without a message, which the next assertion
            // catches.
            String message = arrived.poll(10, TimeUnit.SECONDS);
            assertNotNull(message);
            assertTrue(message.contains("tts_dynamic") && message.contains(expected), message);
            assertTrue(PrinterCloudHandler.received(unknown.getNumber()).isEmpty());
        } finally {
            sub.disconnect();
            sub.close();
        }
    }

    /** Printer status counts of a customer, device lookup, and the scheduled refresh from the clouds. */
    @Test
    void statusCountsAndLookups() {
        Device online = add(DeviceTypeEnum.PRINTER, PrinterModelEnum.FE.value, serial(1));
        add(DeviceTypeEnum.PRINTER, PrinterModelEnum.FE.value, serial(0));
        Device fault = add(DeviceTypeEnum.PRINTER, PrinterModelEnum.GP_58.value, serial(9));
        add(DeviceTypeEnum.AUDIO, AudioModelEnum.ZGL.value, serial(1));

        // Counts cover printers only: the online ZGL speaker does not raise the online count past
        // one.
        var counts = deviceService.searchStatusCount(customerId);
        assertEquals(1, counts.getOnline());
        assertEquals(1, counts.getOffline());
        assertEquals(1, counts.getException());
        assertEquals(online.getNumber(), deviceService.searchInfo(online.getId()).getNumber());
        assertThrows(JeecgBootException.class, () -> deviceService.searchInfo(-1L));

        // setStatus returns the device itself, so it goes straight into updateById; both stored
        // statuses are swapped to values the clouds disagree with.
        deviceService.updateById(online.setStatus(DeviceStatusEnum.EXCEPTION.value));
        deviceService.updateById(fault.setStatus(DeviceStatusEnum.ON_LINE.value));
        // The refresh asks the clouds again, restoring online for last digit 1 and exception for
        // 9.
        deviceStatusService.searchDeviceStatus();
        assertEquals(DeviceStatusEnum.ON_LINE.value, deviceService.getById(online.getId()).getStatus());
        assertEquals(DeviceStatusEnum.EXCEPTION.value, deviceService.getById(fault.getId()).getStatus());
    }
}
