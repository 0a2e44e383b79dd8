/*
 * Checks that JPushUtil.send pushes a new-order notice addressed by alias to the store. It finds
 * the recorded push whose alias list contains the store id and checks its platform and alert text.
 */
package com.brivitra.karoo.util;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import standin.JPushHandler;
import standin.StandInServer;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest
class JPushUtilTest {

    @Autowired private JPushUtil jPushUtil;

    @BeforeAll
    static void startStandIn() throws Exception {
        StandInServer.ensureStarted();
    }

    @Test
    void sendPushesNoticeToStoreAlias() {
        // nanoTime modulo 1e9 and a random eight-character order number keep this push apart from
        // others JPushHandler has recorded.
        long storeId = System.nanoTime() % 1000000000L;
        String orderNo = "JP" + UUID.randomUUID().toString().substring(0, 8);
        jPushUtil.send(7L, storeId, AudioBroadcastTypeEnum.NEW_ORDER, orderNo);
        JSONObject push = JPushHandler.pushes().stream()
                .filter(p -> p.getJSONObject("audience").getJSONArray("alias").contains(String.valueOf(storeId))).findFirst().orElseThrow();
        assertEquals("all", push.getString("platform"));
        assertTrue(push.getJSONObject("notification").getString("alert").contains(orderNo));
    }
}
