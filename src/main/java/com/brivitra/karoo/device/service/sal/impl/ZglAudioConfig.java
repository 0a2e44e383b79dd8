/*
 * Sends text-to-speech broadcast commands to speakers over MQTT. For each repetition,
 * voiceBroadcast builds a small JSON payload, encodes it as GBK and publishes it with QoS 2 to a
 * point-to-point topic built from the configured topic, the group id and the command's number. The
 * client and topic live in instance fields and are created lazily by init on the first publish. If
 * connect fails, init closes the client and resets it to null so a later publish tries again. Each
 * broadcast call also writes a fresh device number into the shared MqttConfig.
 */
package com.brivitra.karoo.device.service.sal.impl;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.device.model.AudioBroadcastCommand;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.jeecg.common.util.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class ZglAudioConfig {

    private static final Logger log = LoggerFactory.getLogger(ZglAudioConfig.class);

    private final MqttConfig mqttConfig;
    /**
     * Stays null until init succeeds, and is set back to null after a failed connect so the next
     * publish runs init again.
     */
    private MqttClient sampleMqttClient;
    /**
     * Filled by init from the config and used as the prefix of every publish topic.
     */
    private String topic = null;

    @Autowired
    public ZglAudioConfig(MqttConfig mqttConfig) {
        this.mqttConfig = mqttConfig;
    }

    /**
     * 语音播报
     *
     * @param command 播报语音命令集
     * command.count 语音重复播报
     */
    public void voiceBroadcast(AudioBroadcastCommand command) {

        log.info("智谷联云音响播报参数：{}",command);
        //语音播报次数
        int count = command.getCount();
        //每次播报生成新的设备编号
        mqttConfig.setDeviceNum(DateUtils.formatDate("yyyyMMddHHmmss") + RandomStringUtils.randomNumeric(5));
        // Runs count times, so a count of zero or less publishes nothing; each pass gets its own
        // random 20-digit msgid.
        for (int i = 1; i <= count; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "tts_dynamic");
            map.put("msgid", RandomStringUtils.randomNumeric(20));
            // With no text, the template name is sent unchanged; otherwise every "{}" in it is
            // replaced, e.g. "Welcome {}" with text "A1" gives "Welcome A1".
            if (ObjectUtils.isEmpty(command.getText())) {
                map.put("txt", command.getBroadcastTypeEnum().name);
            } else {
                map.put("txt", command.getBroadcastTypeEnum().name.replace("{}", command.getText()));
            }
            MqttMessage mqttMessage = null;
            try {
                // The payload bytes are GBK-encoded JSON such as
                // {"type":"tts_dynamic","msgid":"…","txt":"…"}.
                mqttMessage = new MqttMessage(JSONObject.toJSONString(map).getBytes("GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mqttMessage.setQos(2);
            try {
                // Any exception from init or publish is caught below and logged, so only this
                // repetition is lost and the next one tries init again.
                if(sampleMqttClient==null){
                    init();
                }
                log.info("智谷联请求topic：{},message:{}", topic + "/p2p/" + mqttConfig.getGroupId() + "@@@" + command.getNumber(), JSONObject.toJSONString(mqttMessage));
                // With topic "t", group "G" and number "42", this publishes to "t/p2p/G@@@42".
                sampleMqttClient.publish(topic + "/p2p/" + mqttConfig.getGroupId() + "@@@" + command.getNumber(), mqttMessage);
            } catch (Exception e) {
                log.error("mqtt 消息发布失败",e);
            }
        }
    }


    /**
     * 初始化连接地址
     *
     * @throws Exception
     */
    private void init() throws Exception {

        // mqtt 连接地址
        final String broker = "tcp://" + mqttConfig.getBroker();
        // mqtt 设备名称
        final String clientId = mqttConfig.getClientId();
        final String AccessKeyId = mqttConfig.getSecretKey();
        final String AccessKeySecret = mqttConfig.getAccessKey();
        topic = mqttConfig.getTopic();
        MemoryPersistence persistence = new MemoryPersistence();
        try {
            sampleMqttClient = new MqttClient(broker, clientId, persistence);
        } catch (MqttException e) {
            log.error("出错",e);
        }
        MqttConnectOptions connOpts = new MqttConnectOptions();
        System.out.println("Connecting to broker: " + broker);
        connOpts.setUserName(mqttConfig.getUsername());
        connOpts.setPassword(mqttConfig.getPassword().toCharArray());
        connOpts.setServerURIs(new String[]{broker});
        // Clean session, 90-second keepalive and automatic reconnect let the client recover
        // dropped links without calling init again.
        connOpts.setCleanSession(true);
        connOpts.setKeepAliveInterval(90);
        connOpts.setAutomaticReconnect(true);
        sampleMqttClient.setCallback(new MqttCallbackExtended() {
            public void connectComplete(boolean b, String s) {
                log.info("mqtt 连接成功");
            }

            public void connectionLost(Throwable throwable) {
                log.info("mqtt 连接断开");
            }

            public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
                log.info("mqtt 接收到消息:" + topic + "------" + new String(mqttMessage.getPayload()));
            }

            public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

            }
        });
        // On failure the client is closed and the field cleared before rethrowing, so the caller's
        // catch logs the error.
        try {
            sampleMqttClient.connect(connOpts);
        } catch (MqttException e) {
            MqttClient failed = sampleMqttClient;
            sampleMqttClient = null;
            failed.close();
            throw e;
        }
    }
}
