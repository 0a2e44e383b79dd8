/*
 * Checks that platform status callbacks become order status messages, and that the UU and SHANSONG
 * own-account flows bind or refuse as expected. Both tests run against the StandInServer, which is
 * started once before any test. Each callback case builds a command with a fresh order number and
 * hands it to the capacity service. It then searches the messages captured by the status producer
 * for one that carries that order number. The own-account test inserts a UU capacity row first,
 * because both the note command and the open-id command carry its id.
 */
package com.brivitra.karoo.capacity;

import com.brivitra.karoo.capacity.command.RefreshOrderByCallbackCommand;
import com.brivitra.karoo.capacity.command.UUGetOpenIdCommand;
import com.brivitra.karoo.capacity.command.UUSendNoteCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.mapper.CapacityMapper;
import com.brivitra.karoo.capacity.service.ICapacityOwnService;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.order.model.OrderStatusChangeCommand;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Status callbacks of SF, UU, Dianwoda, Fengniao and Shansong through CapacityServiceImpl, and UU and Shansong
 * own-account binding through CapacityOwnServiceImpl.
 */
@SpringBootTest
class DeliveryPlatformCallbackTest {

    @Autowired
    private ICapacityService capacityService;
    @Autowired
    private ICapacityOwnService capacityOwnService;
    @Autowired
    private CapacityMapper capacityMapper;
    /**
     * The producer is injected by bean name, so the messages read below are the ones sent through
     * the status-update producer.
     */
    @Autowired
    @Qualifier("capacityOrderStatusUpdateProducer")
    private AliyunDefaultProducer statusProducer;

    @BeforeAll
    static void startStandIn() throws Exception {
        standin.StandInServer.ensureStarted();
    }

    /**
     * Each CSV row gives the platform, the raw status as that platform sends it, and the expected
     * order status. JUnit converts the names into enum constants and turns an empty last column
     * into null, which means no message is expected.
     */
    @ParameterizedTest
    @CsvSource({"SHUNFENG,17,COMPLETED", "SHUNFENG,1,", "UU,5,IN_DELIVERY", "DIANWODA,obtained,IN_DELIVERY",
            "DIANWODA,canceled,CANCELLED", "ELE,20,WAIT_PICKUP", "ELE,1,", "SHANSONG,40,IN_DELIVERY"})
    void statusCallback(CapacityTypeEnum type, String status, CustomerOrderStatusEnum expected) {
        // nanoTime makes the order number distinct for each row, so messages left over from other
        // rows never match the filter below.
        String orderNo = "CB" + System.nanoTime();
        RefreshOrderByCallbackCommand command = new RefreshOrderByCallbackCommand();
        command.setOrderNo(orderNo);
        command.setCapacityTypeEnum(type);
        command.setStatus(status);
        capacityService.orderStatusUpdateByCallback(command);
        // waiting for a rider sends nothing
        Integer sent = statusProducer.getMessages().stream().map(m -> m.getBody()).filter(b -> b instanceof OrderStatusChangeCommand
                && orderNo.equals(((OrderStatusChangeCommand) b).getOrderNo())).map(b -> ((OrderStatusChangeCommand) b).getOrderStatus())
                .findFirst().orElse(null);
        // For example, the row "UU,5,IN_DELIVERY" passes only if the first message for this order
        // carries IN_DELIVERY.value. The rows "SHUNFENG,1," and "ELE,1," pass only if no message
        // was sent for the order.
        assertEquals(expected == null ? null : expected.value, sent);
    }

    @Test
    void uuAndShansongOwnAccounts() {
        Capacity uu = new Capacity();
        uu.setName("UU" + System.nanoTime());
        uu.setCapacityTypeId(CapacityTypeEnum.UU.id);
        uu.setSystemParam("{\"appid\":\"uu-app\",\"appKey\":\"standin-secret\"}");
        capacityMapper.insert(uu);
        // The phone is 138 followed by the first eight digits of nanoTime, eleven characters in
        // all.
        String phone = "138" + String.valueOf(System.nanoTime()).substring(0, 8);
        UUSendNoteCommand note = new UUSendNoteCommand();
        note.setCapacityId(uu.getId());
        note.setPhoneNumber(phone);
        capacityOwnService.sendNoteByUU(note);
        UUGetOpenIdCommand bind = new UUGetOpenIdCommand();
        bind.setCapacityId(uu.getId());
        bind.setCity("杭州市");
        bind.setPhoneNumber(phone);
        bind.setCode("000000");
        // The code 000000 must yield no open id.
        assertNull(capacityOwnService.getUUOpenId(bind));
        // The accepted code is the phone from index 5 on, that is, its last six characters:
        // 13812345678 gives 345678.
        bind.setCode(phone.substring(5));
        assertTrue(capacityOwnService.getUUOpenId(bind).startsWith("uu"));

        // An empty authorization code must come back with code 400, while the non-empty code c1
        // must yield an access token starting with AT.
        assertEquals(Integer.valueOf(400), capacityOwnService.getTokenByParam("{\"clientId\":\"ss\",\"code\":\"\"}", CapacityTypeEnum.SHANSONG).getCode());
        assertTrue(capacityOwnService.getTokenByParam("{\"clientId\":\"ss\",\"code\":\"c1\"}", CapacityTypeEnum.SHANSONG).getAccessToken().startsWith("AT"));
    }
}
