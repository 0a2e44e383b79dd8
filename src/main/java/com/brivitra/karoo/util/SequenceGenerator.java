/*
 * Builds document numbers from a letter prefix, the current second as yyMMddHHmmss and a
 * per-second counter kept in Redis; each public getter only picks its letter and calls next.
 */
package com.brivitra.karoo.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 单号生成: 前缀 + 时间(yyMMddHHmmss) + Redis按秒自增的6位序号
 */
@Component
public class SequenceGenerator {

    @Autowired
    private StringRedisTemplate redisTemplate;

    private String next(String prefix) {
        String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        String key = "SEQUENCE:" + prefix + ":" + time;
        Long seq = redisTemplate.opsForValue().increment(key);
        if (seq != null && seq == 1L) {
            // Only the first increment in a second creates the key with value 1, so the one-minute
            // expiry is set once per key and counters for past seconds drop out of Redis.
            redisTemplate.expire(key, 1, TimeUnit.MINUTES);
        }
        // Seq 42 becomes 000042; a counter above 999999 within one second is not cut, so the
        // number just gets longer.
        return prefix + time + String.format("%06d", seq);
    }

    public String getCustomerOrderNumber() {
        return next("C");
    }

    public String getDeliveryOrderNumber() {
        return next("D");
    }

    public String getRechargeOrderNumber() {
        return next("R");
    }

    public String getRefundOrderNumber() {
        return next("F");
    }

    public String getCouponCardBatchNumber() {
        return next("B");
    }

    public String getThirdOrderNo() {
        return next("T");
    }

    public String getCapacityStoreNo() {
        return next("S");
    }
}
