/*
 * Posts a request as JSON to the delivery open platform and parses the reply into the common
 * Response. The sign travels in the URL query, so the body is serialized once and that same string
 * is both signed and posted. Serializing it twice could change the text and break the sign.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.util;

import com.alibaba.fastjson.JSON;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.Request;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.Response;
import org.apache.commons.codec.digest.DigestUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 顺丰同城开放平台请求：JSON 报文，sign = base64(md5(报文&dev_id&dev_key)) 放在 URL 上
 */
public class HttpUtil {

    /**
     * One RestTemplate instance serves every call of this class; the KarooConfig bean is not used
     * here.
     */
    private static final RestTemplate REST = new RestTemplate();

    public static Response post(Integer devId, String devKey, String url, Request request) {
        String body = JSON.toJSONString(request);
        // md5Hex yields 32 lowercase hex characters. Base64 then encodes the bytes of those
        // characters, not the raw digest, so the sign is always 44 characters ending in one '='.
        String sign = Base64.getEncoder().encodeToString(DigestUtils.md5Hex(body + "&" + devId + "&" + devKey).getBytes(StandardCharsets.UTF_8));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // URL-encoding turns the '+', '/' and '=' of the Base64 sign into %2B, %2F and %3D so the
        // query keeps them. With RestTemplate's default error handling, a non-2xx reply throws
        // before the null check is reached.
        String result = REST.postForObject(URI.create(url + "?sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8)), new HttpEntity<>(body, headers), String.class);
        if (result == null) {
            throw new JeecgBootException("【顺丰同城】-响应为空");
        }
        // error_code is not inspected here, so a platform error comes back as an ordinary
        // Response; only an empty body throws.
        return JSON.parseObject(result, Response.class);
    }
}
