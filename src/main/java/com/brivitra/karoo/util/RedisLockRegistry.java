/*
 * Hands out Lock objects backed by one Redis string key each. Acquiring sets a fresh random token
 * only if the key is absent, with a 60-second expiry. Releasing deletes the key only while it
 * still holds that token. Ownership inside this JVM is tracked in the shared holders map, which
 * gives same-thread reentrancy across every Lock obtained for one key and rejects unlock from any
 * other thread.
 */
package com.brivitra.karoo.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Component;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * 基于Redis的分布式锁: SET NX PX 加锁(带令牌), 仅持有者可释放, 同一线程可重入
 */
@Component
public class RedisLockRegistry {

    private static final String PREFIX = "LOCK:";
    /**
     * Set at first acquisition and never extended; re-entrant acquisitions do not refresh it.
     */
    private static final long EXPIRE_MS = 60_000L;
    /**
     * Compares and deletes in one script, so a key that expired and was then taken by another
     * owner is left alone.
     */
    private static final DefaultRedisScript<Long> RELEASE = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * Keyed by the prefixed Redis key and shared by all Lock objects; an entry is added on
     * acquisition and removed by the final unlock.
     */
    private final Map<String, Holder> holders = new ConcurrentHashMap<>();

    public Lock obtain(String key) {
        return new RedisLock(PREFIX + key);
    }

    private static class Holder {
        /**
         * Captured when the Holder is built, so it must be built on the acquiring thread, as
         * tryLock does.
         */
        final Thread thread = Thread.currentThread();
        final String token = UUID.randomUUID().toString();
        int count = 1;
    }

    private class RedisLock implements Lock {
        private final String key;

        RedisLock(String key) {
            this.key = key;
        }

        @Override
        public boolean tryLock() {
            Holder holder = holders.get(key);
            // When the owning thread re-enters, only the count goes up; Redis is not touched.
            if (holder != null && holder.thread == Thread.currentThread()) {
                holder.count++;
                return true;
            }
            Holder mine = new Holder();
            if (Boolean.TRUE.equals(redisTemplate.opsForValue().setIfAbsent(key, mine.token, EXPIRE_MS, TimeUnit.MILLISECONDS))) {
                holders.put(key, mine);
                return true;
            }
            return false;
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            // A zero timeout still makes one attempt; after that, polling every 20 ms stops once
            // the deadline has passed.
            long deadline = System.currentTimeMillis() + unit.toMillis(time);
            while (!tryLock()) {
                if (System.currentTimeMillis() >= deadline) {
                    return false;
                }
                Thread.sleep(20);
            }
            return true;
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            while (!tryLock()) {
                Thread.sleep(20);
            }
        }

        @Override
        public void lock() {
            // Interrupts during the wait are remembered rather than thrown, and the flag is
            // restored once the lock is taken.
            boolean interrupted = false;
            while (!tryLock()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void unlock() {
            Holder holder = holders.get(key);
            if (holder == null || holder.thread != Thread.currentThread()) {
                throw new IllegalStateException("锁不属于当前线程: " + key);
            }
            // Redis is released only when the outermost unlock brings the count to zero; the local
            // entry is removed before the release script runs.
            if (--holder.count == 0) {
                holders.remove(key);
                redisTemplate.execute(RELEASE, Collections.singletonList(key), holder.token);
            }
        }

        @Override
        public Condition newCondition() {
            throw new UnsupportedOperationException();
        }
    }
}
