/*
 * Holds MQTT connection settings read from properties and derives the username, client id and
 * password used to connect. Username and password take one form when instanceId is blank and a
 * signature-based form when it is set. The password is computed by MacSignature on the first
 * getPassword call and cached, and setDeviceNum recomputes a cached value when it depends on the
 * client id.
 */
package com.brivitra.karoo.device.service.sal.impl;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MqttConfig {

    private static final Logger log = LoggerFactory.getLogger(MqttConfig.class);

    @Value("${mqtt.instanceid:}")
    private String instanceId;

    @Value("${mqtt.broker:}")
    private String broker;

    @Value("${mqtt.accessKey:}")
    private String accessKey;

    @Value("${mqtt.secretKey:}")
    private String secretKey;

    @Value("${mqtt.topic:}")
    private String topic;

    @Value("${mqtt.groupId:}")
    private String groupId;

    private String username;

    private String password;

    /**
     * Defaults to "test" and forms the suffix of the client id.
     */
    private String deviceNum = "test";

    /**
     * Blank instanceId yields the bare accessKey; otherwise Signature|accessKey|instanceId.
     */
    public String getUsername() {
        if (StringUtils.isBlank(instanceId)) {
            return accessKey;
        } else {
            return "Signature" + '|' + accessKey + '|' + instanceId;
        }
    }

    public String getPassword() {
        if (StringUtils.isBlank(password)) {
            password = generatePassword();
        }
        return password;
    }

    public String getBroker() {
        return broker;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getTopic() {
        return topic;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /**
     * groupId, three @ signs, then deviceNum.
     */
    public String getClientId() {
        return groupId + "@@@" + deviceNum;
    }

    public void setDeviceNum(String deviceNum){
        this.deviceNum = deviceNum;
        // 密码依赖 clientId，已生成过时需重新计算
        if(!StringUtils.isBlank(password) && !StringUtils.isBlank(instanceId)){
            password = generatePassword();
        }
    }

    /**
     * Without instanceId the MAC covers groupId only. Any signing failure is logged and rethrown
     * as JeecgBootException.
     */
    private String generatePassword(){
        try {
            if (StringUtils.isBlank(instanceId)) {
                return MacSignature.macSignature(groupId, secretKey);
            } else {
                return MacSignature.macSignature(getClientId(), secretKey);
            }
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            throw new JeecgBootException("mqtt password 计算失败，请核实示例云配置");
        }
    }
}
