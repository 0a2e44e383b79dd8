/*
 * Sends speaker broadcasts to an HTTP play endpoint. For each repetition it builds a signed JSON
 * request and posts it, and any failure is logged rather than thrown. Settings come from
 * could.audio.zt.* properties, which default to empty strings. Each request carries a new random
 * trace id, nonce and request id, plus an MD5 signature over the access id, timestamp, nonce and
 * access key.
 */
package com.brivitra.karoo.device.service.sal.impl;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.device.model.AudioBroadcastCommand;
import com.brivitra.karoo.device.model.ZtCouldAudioRequest;
import com.brivitra.karoo.device.service.sal.ZtAudioInterface;

import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 中天云音响播报
 */
@Service
public class ZtAudioInterfaceImpl implements ZtAudioInterface {

    private static final Logger log = LoggerFactory.getLogger(ZtAudioInterfaceImpl.class);

    /**
     * With the empty default, a missing url leaves only the relative path /play. That post then
     * throws, and the catch below logs it.
     */
    @Value("${could.audio.zt.url:}")
    private String url;

    @Value("${could.audio.zt.product-key:}")
    private String productKey;

    @Value("${could.audio.zt.access-id:}")
    private String accessId;

    @Value("${could.audio.zt.access-key:}")
    private String accessKey;

    private static final String PLAY = "/play";

    /**
     * 语音播报，播报失败只记录日志，不影响订单流程
     */
    @Override
    public void voiceBroadcast(AudioBroadcastCommand command) {
        log.info("中天云音响播报参数：{}", command);
        // A null count means one play; a count of zero or less sends nothing.
        int count = null == command.getCount() ? 1 : command.getCount();
        for (int i = 0; i < count; i++) {
            ZtCouldAudioRequest request = new ZtCouldAudioRequest();
            request.setProductKey(productKey);
            request.setDeviceId(command.getNumber());
            request.setVolume(100);
            // speech() needs broadcastTypeEnum to be set, otherwise the NullPointerException
            // escapes the method because it happens before the try.
            request.setTemplate(command.speech());
            request.setTraceId(RandomStringUtils.randomNumeric(16));
            request.setAccessId(accessId);
            request.setSignatureRand(RandomStringUtils.randomAlphanumeric(16));
            request.setRequestId(UUID.randomUUID().toString());
            // The signed timestamp is read back from the request, so the signature covers the
            // value this request object holds.
            request.setSignatureString(DigestUtils.md5Hex(accessId + request.getTimestamp() + request.getSignatureRand() + accessKey));
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            try {
                // A new RestTemplate is made per call. Connection errors and HTTP error statuses
                // throw here and are caught below, so the loop still goes on to the next
                // repetition.
                String response = new RestTemplate().postForEntity(url + PLAY, new HttpEntity<>(JSONObject.toJSONString(request), headers), String.class).getBody();
                log.info("中天云音响播报响应：{}", response);
                // A null body makes json null, and the next line then throws into the catch. A
                // missing code reads as 0 and counts as success.
                JSONObject json = JSONObject.parseObject(response);
                if (0 != json.getIntValue("code")) {
                    log.error("中天云音响播报失败：{}", json.getString("msg"));
                }
            } catch (Exception e) {
                log.error("中天云音响播报失败", e);
            }
        }
    }
}
