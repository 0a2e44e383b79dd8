/*
 * Checks two Redis-backed utilities against the configured Redis. RedisLockRegistry locks must
 * store a LOCK:-prefixed key, shut out other threads, and refuse unlock from a thread that does
 * not hold them. SequenceGenerator must hand out distinct numbers under concurrency. Lock keys
 * carry a random UUID, so runs never contend for the same lock.
 */
package com.brivitra.karoo.util;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest
class RedisLockAndSequenceTest {

    @Autowired private RedisLockRegistry redisLockRegistry;
    @Autowired private SequenceGenerator sequenceGenerator;
    @Autowired private StringRedisTemplate redis;

    @Test
    void lockExcludesSecondHolderOfSameKey() throws Exception {
        String key = "TEST:" + UUID.randomUUID();
        Lock lock = redisLockRegistry.obtain(key);
        // The test thread holds the lock, so a tryLock from a pool thread must give up after 200
        // ms and return false.
        lock.lock();
        assertNotNull(redis.opsForValue().get("LOCK:" + key));
        assertFalse(CompletableFuture.supplyAsync(() -> tryLock(key, 200)).get());
        // Unlock from a thread that does not own the lock throws IllegalStateException, which join
        // wraps in CompletionException; the Redis key must survive.
        CompletionException notOwner = assertThrows(CompletionException.class, () -> CompletableFuture.runAsync(() -> redisLockRegistry.obtain(key).unlock()).join());
        assertTrue(notOwner.getCause() instanceof IllegalStateException);
        assertNotNull(redis.opsForValue().get("LOCK:" + key));
        lock.unlock();
        // The owner's unlock deletes the key, after which another thread gets the lock within 200
        // ms.
        assertNull(redis.opsForValue().get("LOCK:" + key));
        assertTrue(CompletableFuture.supplyAsync(() -> tryLock(key, 200)).get());
    }

    /**
     * Wraps InterruptedException in an unchecked exception so the call fits in supplyAsync.
     */
    private boolean tryLock(String key, long ms) {
        try {
            return redisLockRegistry.obtain(key).tryLock(ms, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void sequenceNumbersAreUnique() {
        Set<String> seen = ConcurrentHashMap.newKeySet();
        // Eight tasks of 50 numbers each give 400. add returns false on a duplicate, and the
        // failed assertion surfaces at join as an exception.
        List<CompletableFuture<Void>> all = IntStream.range(0, 8).mapToObj(t -> CompletableFuture.runAsync(() -> {
            for (int i = 0; i < 50; i++) {
                assertTrue(seen.add(sequenceGenerator.getCustomerOrderNumber()));
            }
        })).collect(Collectors.toList());
        all.forEach(CompletableFuture::join);
        assertEquals(400, seen.size());
        // Customer order numbers begin with C; any element serves, since all share the prefix.
        assertTrue(seen.iterator().next().startsWith("C"));
        // Two consecutive delivery order numbers must differ.
        assertNotEquals(sequenceGenerator.getDeliveryOrderNumber(), sequenceGenerator.getDeliveryOrderNumber());
    }
}
