// Stand-in for the company fork's org.jeecg.common.rocketmq.AliyunDefaultProducer (Aliyun RocketMQ producer, not served): keeps messages in memory and logs them.
package org.jeecg.common.rocketmq;

import com.alibaba.fastjson.JSON;
import lombok.Value;
import lombok.extern.slf4j.Slf4j;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plain class: the project's configuration declares one named bean per producer. */
@Slf4j
public class AliyunDefaultProducer {

    private final List<Message> messages = new CopyOnWriteArrayList<>();

    /** Sends now. */
    public void send(String topic, String tag, Object body) {
        record(topic, tag, body, System.currentTimeMillis());
    }

    /** Delivers after delayMillis. */
    public void delaySend(String topic, String tag, Object body, long delayMillis) {
        record(topic, tag, body, System.currentTimeMillis() + delayMillis);
    }

    /** Delivers at atMillis (epoch millis). */
    public void timeSend(String topic, String tag, Object body, long atMillis) {
        record(topic, tag, body, atMillis);
    }

    /** The messages sent through this producer, oldest first (a live, thread-safe list). */
    public List<Message> getMessages() {
        return messages;
    }

    private void record(String topic, String tag, Object body, long dueAt) {
        messages.add(new Message(topic, tag, body, dueAt));
        log.info("MQ message topic={} tag={} dueAt={} body={}", topic, tag, dueAt, JSON.toJSONString(body));
    }

    @Value
    public static class Message {
        String topic;
        String tag;
        Object body;
        /** Delivery time, epoch millis. */
        long dueAt;
    }
}
