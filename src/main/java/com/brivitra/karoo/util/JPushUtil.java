/*
 * Sends one push notification per call to a store's devices through the JPush REST API, using the
 * store id as the alias. The alert text comes from the broadcast type's template. The method
 * returns nothing, so callers never learn whether the push went through.
 */
package com.brivitra.karoo.util;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

import java.util.List;

/**
 * Pushes a voice notice to the shop's app through the JPush push REST API (POST {jpush.url}/v3/push, alias = store id).
 * A failing push is only logged.
 */
@Slf4j
@Component
public class JPushUtil {

    @Autowired
    private RestTemplate restTemplate;
    @Value("${jpush.url}")
    private String url;
    @Value("${jpush.app-key}")
    private String appKey;
    @Value("${jpush.master-secret}")
    private String masterSecret;

    public void send(Long customerId, Long storeId, AudioBroadcastTypeEnum type, String text) {
        // Fills the type's {} placeholder with text, or with an empty string when text is null; a
        // null type throws here, outside the try.
        String alert = type.name.replace("{}", text == null ? "" : text);
        // Targets all platforms and the single alias String.valueOf(storeId), and sets
        // time_to_live to 86400.
        JSONObject body = new JSONObject().fluentPut("platform", "all")
                .fluentPut("audience", new JSONObject().fluentPut("alias", List.of(String.valueOf(storeId))))
                .fluentPut("notification", new JSONObject().fluentPut("alert", alert))
                .fluentPut("options", new JSONObject().fluentPut("time_to_live", 86400));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // HTTP Basic authentication, with the app key as user and the master secret as password.
        headers.setBasicAuth(appKey, masterSecret);
        try {
            String reply = restTemplate.postForObject(url + "/v3/push", new HttpEntity<>(body.toJSONString(), headers), String.class);
            log.info("【极光推送】storeId:{}, 内容:{}, 返回:{}", storeId, alert, reply);
        } catch (Exception e) {
            // customerId is used only in this failure log; passing the exception as the last
            // argument logs its stack trace.
            log.error("【极光推送】失败 customerId:{}, storeId:{}, 内容:{}", customerId, storeId, alert, e);
        }
    }
}
