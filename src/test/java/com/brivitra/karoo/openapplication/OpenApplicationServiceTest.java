/*
 * Covers the open-application lifecycle of a customer (create, secret reset, close, open) and the
 * sending of notices to a partner URL. A local HTTP server is started once through StandInServer
 * and serves /partner/<name>. PartnerHandler.received(name) returns the bodies posted under that
 * name. The notify producer bean keeps the messages it queues, and the retry checks search those
 * by URL suffix. Random customer ids and per-test names keep each test from seeing another's rows
 * or messages.
 */
package com.brivitra.karoo.openapplication;

import com.alibaba.fastjson.JSON;
import com.brivitra.karoo.contants.IzEnableEnum;
import com.brivitra.karoo.openapplication.constant.FormatEnum;
import com.brivitra.karoo.openapplication.entity.OpenApplication;
import com.brivitra.karoo.openapplication.model.SendInformCommand;
import com.brivitra.karoo.openapplication.service.IOpenApplicationService;
import com.brivitra.karoo.openapplication.service.ISendInformService;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import standin.PartnerHandler;
import standin.StandInServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.*;

/** Open application of a shop; notice sent to the partner's URL. */
@SpringBootTest
class OpenApplicationServiceTest {

    @Autowired private IOpenApplicationService openApplicationService;
    @Autowired private ISendInformService sendInformService;
    @Autowired private AliyunDefaultProducer notifySendProducer;

    /**
     * Port of the local server, set once before all tests and used to build every notice URL.
     */
    private static int port;

    @BeforeAll
    static void standIn() throws Exception {
        port = StandInServer.ensureStarted();
    }

    /**
     * A random ten-digit id between 1e9 and 9e9 almost certainly names a customer with no
     * application yet, which resetWithoutApplicationFails depends on.
     */
    static long customerId() {
        return ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L);
    }

    /** Create issues appid and secret; reset changes the secret; close and open switch the flag. */
    @Test
    void createResetCloseOpen() {
        long customerId = customerId();
        OpenApplication app = openApplicationService.create(customerId);
        // The assertion fixes the issued secret at 32 characters.
        assertEquals(32, app.getSecret().length());
        assertEquals(app.getAppid(), openApplicationService.getOpenApplicationByCustomerId(customerId).getAppid());

        String secret = openApplicationService.reset(customerId);
        assertNotEquals(app.getSecret(), secret);
        assertEquals(secret, openApplicationService.getById(app.getId()).getSecret());

        openApplicationService.close(customerId);
        assertEquals(IzEnableEnum.UNENABLED.value.byteValue(), openApplicationService.getById(app.getId()).getIzEnabled());
        openApplicationService.open(customerId);
        assertEquals(IzEnableEnum.ENABLED.value.byteValue(), openApplicationService.getById(app.getId()).getIzEnabled());
    }

    @Test
    void resetWithoutApplicationFails() {
        assertThrows(JeecgBootException.class, () -> openApplicationService.reset(customerId()));
    }

    private SendInformCommand inform(String name, String format) {
        SendInformCommand c = new SendInformCommand();
        c.setSendUrl("http://127.0.0.1:" + port + "/partner/" + name);
        c.setFormatType(format);
        // The parameter is a JSON string with orderNumber set to the name and type 10, which
        // sendInform reads back from the bodies the partner received.
        c.setParameter(JSON.toJSONString(Map.of("orderNumber", name, "type", 10)));
        // nextIndex 0 with strategy levels [10, 20] means a failed send should queue a retry with
        // nextIndex 1. That retry is due at least 10 seconds (10,000 ms) later, as
        // failedInformIsRetried asserts.
        c.setNextIndex(0);
        c.setStrategyLevel(List.of(10, 20));
        return c;
    }

    /** The partner gets the JSON and the form notice; a SUCCESS answer queues no retry. */
    @Test
    void sendInform() {
        String name = "n1-" + customerId();
        sendInformService.sendInform(inform(name, FormatEnum.JSON.type));
        sendInformService.sendInform(inform(name, FormatEnum.FORM.type));
        // Bodies are read in send order, so index 0 is the JSON notice and index 1 is the form
        // notice. Both parse as JSON objects here, and the form one gives type as the string "10".
        List<String> got = PartnerHandler.received(name);
        assertEquals(2, got.size());
        assertEquals(name, JSON.parseObject(got.get(0)).getString("orderNumber"));
        assertEquals("10", JSON.parseObject(got.get(1)).getString("type"));
        // No queued message has a URL ending in this unique name, so no retry was scheduled for
        // it.
        assertTrue(notifySendProducer.getMessages().stream().noneMatch(m -> ((SendInformCommand) m.getBody()).getSendUrl().endsWith(name)));
    }

    /** A partner answering other than SUCCESS gets the notice again after the next delay of the strategy. */
    @Test
    void failedInformIsRetried() {
        // The fail- prefix is the only difference from the names in sendInform. The different
        // outcome therefore rests on how PartnerHandler answers this path.
        String name = "fail-" + customerId();
        long start = System.currentTimeMillis();
        sendInformService.sendInform(inform(name, FormatEnum.JSON.type));
        AliyunDefaultProducer.Message retry = notifySendProducer.getMessages().stream()
                .filter(m -> ((SendInformCommand) m.getBody()).getSendUrl().endsWith(name)).findFirst().orElseThrow();
        assertEquals("TAGS_NOTIFY_SEND", retry.getTag());
        assertEquals(1, ((SendInformCommand) retry.getBody()).getNextIndex());
        // The first delay is levels[0] = 10 seconds, so the retry must be due no earlier than
        // start + 10,000 ms. start is read before the send, so the bound holds however long the
        // send takes.
        assertTrue(retry.getDueAt() >= start + 10_000);
        // The partner has received exactly one body: the retry is only queued and has not been
        // sent yet.
        assertEquals(1, PartnerHandler.received(name).size());
    }
}
