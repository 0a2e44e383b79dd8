/*
 * Boots the full application context and checks two things: the karoo schema holds the
 * account_flow table, and Redis round-trips a counter.
 */
package com.brivitra.karoo;

import org.jeecg.common.util.RedisUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest
class KarooApplicationTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private RedisUtil redisUtil;

    @Test
    void startsAgainstMariaDbAndRedis() {
        Integer tables = jdbcTemplate.queryForObject(
                "select count(*) from information_schema.tables where table_schema = 'karoo' and table_name = 'account_flow'", Integer.class);
        assertEquals(1, tables);
        redisUtil.set("karoo:test:start", 1, 60);
        // incr on the key set to 1 just above must give 2; the 60-second expiry keeps the key from
        // outliving the test.
        assertEquals(2L, redisUtil.incr("karoo:test:start", 1));
    }
}
