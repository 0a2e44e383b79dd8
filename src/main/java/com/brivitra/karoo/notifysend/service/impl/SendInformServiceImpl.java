/*
 * Posts a notification payload to a third-party URL and, when the call fails, re-queues the same
 * command as a delayed message so it is tried again. sendInform builds either a form-encoded or a
 * JSON body, sends it through RestTemplate and reads the reply as text. A failure is a thrown
 * exception or a non-blank reply other than SUCCESS. Each retry consumes the next entry of
 * strategyLevel until the list runs out.
 */
package com.brivitra.karoo.notifysend.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.FormatEnum;
import com.brivitra.karoo.notifysend.command.SendInformCommand;
import com.brivitra.karoo.notifysend.service.ISendInformService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * @Description: 发送通知
 */
@Service
public class SendInformServiceImpl implements ISendInformService {

    private static final Logger log = LoggerFactory.getLogger(SendInformServiceImpl.class);
    /**
     * Compared with the upper-cased reply, so a reply of success or Success also counts as
     * delivered.
     */
    private static final String SUCCESS = "SUCCESS";

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    @Qualifier("notifySendProducer")
    private AliyunDefaultProducer notifySendProducer;

    @Override
    public void sendInform(SendInformCommand sendInformCommand) {
        String sendUrl = sendInformCommand.getSendUrl();
        Integer nextIndex = sendInformCommand.getNextIndex();
        String parameter = sendInformCommand.getParameter();
        String formatType = sendInformCommand.getFormatType();
        List<Integer> strategyLevel = sendInformCommand.getStrategyLevel();
        log.info("第三方url={},下次延时等级={},延时策略集合={}", sendUrl, nextIndex, JSONObject.toJSONString(strategyLevel));
        try {
            log.info("第三方请求参数={}",parameter);
            HttpEntity formEntity = null;
            // Any formatType other than the FORM value, including null, falls through to a JSON
            // body.
            if (FormatEnum.FORM.type.equals(formatType)) {
                formEntity = getFormHttpEntity(parameter);
            } else {
                formEntity = getJSONHttpEntity(parameter);
            }
            ResponseEntity<String> stringResponseEntity = restTemplate.postForEntity(sendUrl, formEntity, String.class);
            String result = stringResponseEntity.getBody();
            log.info("第三方响应结果={}", result);
            // A blank or null reply is treated as delivered and schedules nothing.
            if (StringUtils.isNotBlank(result) && !SUCCESS.equals(result.toUpperCase())) {
                // Retries only while nextIndex is a valid position in strategyLevel. Example:
                // levels [5, 30, 60] with nextIndex 0 schedule a retry delayed by 5 * 1000 with
                // index 1, while nextIndex 3 equals the size and ends the chain.
                if (strategyLevel != null && nextIndex != null && nextIndex < strategyLevel.size()) {
                    // Updated before sending so the redelivered message already points at the
                    // following delay level.
                    sendInformCommand.setNextIndex(nextIndex + 1);
                    Integer integer = strategyLevel.get(nextIndex);
                    notifySendProducer.delaySend("TOPIC_NOTIFY_SEND", "TAGS_NOTIFY_SEND", sendInformCommand, integer * 1000);
                }
            }
        } catch (Exception e) {
            log.error("context:{}", e);
            // Failures in building the body or in the HTTP call take the same retry path as a
            // refusal reply.
            if (strategyLevel != null && nextIndex != null && nextIndex < strategyLevel.size()) {
                sendInformCommand.setNextIndex(nextIndex + 1);
                Integer integer = strategyLevel.get(nextIndex);
                notifySendProducer.delaySend("TOPIC_NOTIFY_SEND", "TAGS_NOTIFY_SEND", sendInformCommand, integer * 1000);
            }
        }
    }

    /**
     * Sends the parameter string unchanged, declaring JSON in UTF-8 and asking for a JSON reply.
     */
    private HttpEntity<String> getJSONHttpEntity(String parameter) {
        HttpHeaders headers = new HttpHeaders();
        MediaType type = MediaType.parseMediaType("application/json; charset=UTF-8");
        headers.setContentType(type);
        headers.add("Accept", MediaType.APPLICATION_JSON.toString());
        HttpEntity<String> formEntity = new HttpEntity<>(parameter, headers);
        return formEntity;
    }

    private HttpEntity<MultiValueMap<String, String>> getFormHttpEntity(String parameter) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // Parameter must be JSON object text; otherwise parsing fails and sendInform counts the
        // attempt as failed.
        Map paramMap = (Map) JSON.parseObject(parameter, Map.class);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        for (Object key : paramMap.keySet()) {
            String keyString = key.toString();
            // Each top-level key becomes one form field. Nested objects become their JSON text
            // through toString, and a null value throws, which counts as a failed attempt.
            map.add(keyString, paramMap.get(key).toString());
        }
        HttpEntity<MultiValueMap<String, String>> formEntity = new HttpEntity<MultiValueMap<String, String>>(map, headers);
        return formEntity;
    }
}
