/*
 * Sends a parameter table as an urlencoded form POST and returns the reply body unparsed.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.uupt.openapi;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * UU 开放平台请求：表单 POST，返回 JSON 文本
 */
public class UUHttpRequestHelper {

    /**
     * One RestTemplate instance built here serves every call; the KarooConfig restTemplate bean is
     * not used.
     */
    private static final RestTemplate REST = new RestTemplate();

    public static String HttpPost(String url, Dictionary<String, String> params) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // Entries are copied in the table's insertion order, so form fields go out in the order
        // they were added.
        params.forEach(form::add);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // The body may come back null. With default error handling, non-2xx replies throw from
        // RestTemplate instead of returning.
        return REST.postForObject(url, new HttpEntity<>(form, headers), String.class);
    }
}
