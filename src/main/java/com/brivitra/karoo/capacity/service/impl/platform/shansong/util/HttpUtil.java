/*
 * Sends a request object to the courier platform as an HTTP POST and parses the JSON reply into
 * Response. Token requests take their own branch: their client id and code travel in the query
 * string with an empty form body, sent through RestTemplate. Every other request is flattened via
 * fastjson into form fields and posted through a fresh Apache HttpClient with ten-second timeouts,
 * which is closed in the finally block. Both branches report transport failure as
 * JeecgBootException.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.util;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.GetAccessTokenRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.Request;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Consts;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class HttpUtil {

    private static final Logger log = LoggerFactory.getLogger(HttpUtil.class);

    /**
     * Milliseconds, used for both the connect and the socket timeout on the form-post branch.
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    public static Response post(String url, Request request) {
        ResponseEntity<String> httpResponse = null;
        if (request instanceof GetAccessTokenRequest) {
            // 转换为获取token请求
            GetAccessTokenRequest tokenRequest = JSONObject.parseObject(JSONObject.toJSONString(request), GetAccessTokenRequest.class);
            // 请求参数封装
            String clientId = tokenRequest.getClientId();
            String code = tokenRequest.getCode();
            // Values are concatenated as-is into the query; e.g. clientId "c1" and code "x" give
            // url + "?clientId=c1&code=x".
            url += ("?clientId=" + clientId + "&code=" + code);
            RestTemplate restTemplate = new RestTemplate();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            HttpEntity httpEntity = new HttpEntity(headers);
            Response response = null;
            try {
                // With RestTemplate's default error handler a 4xx or 5xx reply throws a
                // RestClientException subclass, so reaching the next line means a success status.
                httpResponse = restTemplate.postForEntity(url, httpEntity, String.class);
                if (StringUtils.isNotBlank(httpResponse.getBody())) {
                    response = JSONObject.parseObject(httpResponse.getBody(), Response.class);
                } else {
                    // This exception is not a RestClientException, so it escapes the catch below
                    // unchanged.
                    throw new JeecgBootException("【闪送】-【发送请求失败】");
                }
                return response;
            } catch (RestClientException e) {
                log.error("【闪送】-【发送请求失败】", e);
                throw new JeecgBootException("【闪送】-【发送请求失败】", e);
            }

        }
        // Flattening through JSON yields one entry per serialized property; fastjson omits null
        // fields by default, so each value is non-null, and a nested object arrives as a
        // JSONObject.
        Map<String, Object> params = JSONObject.parseObject(JSONObject.toJSONString(request), Map.class);
        //创建HttpClient客户端
        CloseableHttpClient httpClient = HttpClients.createDefault();
        //响应对象
        CloseableHttpResponse response = null;
        org.apache.http.HttpEntity entity = null;
        String result = null;
        Response res = null;
        try {
            //创建post请求
            HttpPost httpPost = new HttpPost(url);
            //设置请求访问时间
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(DEFAULT_TIMEOUT).setConnectTimeout(DEFAULT_TIMEOUT).build();
            httpPost.setConfig(requestConfig);
            //设置请求头信息
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
            //迭代拼接参数
            for (Map.Entry<String, Object> entitys : params.entrySet()) {
                // toString turns a nested JSONObject into its JSON text, so a nested payload is
                // sent as a single form field holding JSON.
                basicNameValuePairs.add(new BasicNameValuePair(entitys.getKey(), entitys.getValue().toString()));
            }
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(basicNameValuePairs, Consts.UTF_8);
            httpPost.setEntity(urlEncodedFormEntity);
            //发送post请求
            response = httpClient.execute(httpPost);
            //状态行
            StatusLine statusLine = response.getStatusLine();
            //返回的状态码
            int statusCode = statusLine.getStatusCode();
            // Any non-200 status, including other 2xx codes, fails here; the catch below only
            // handles IOException, so this exception propagates as is.
            if (statusCode != HttpStatus.SC_OK) {
                throw new JeecgBootException("【闪送】-【发送请求失败】");
            }
            //获得响应实体
            entity = response.getEntity();
            result = EntityUtils.toString(entity, Consts.UTF_8);
            // A blank body returns null rather than throwing, unlike the token branch.
            if (StringUtils.isNotBlank(result)) {
                res = JSONObject.parseObject(result, Response.class);
            }
            return res;
        } catch (IOException e) {
            log.error("【闪送】-【发送请求失败】", e);
            // The IOException is logged above and replaced by a JeecgBootException carrying the
            // same message.
            throw new JeecgBootException("【闪送】-【发送请求失败】");
        } finally {
            // Closing in finally releases the response and the per-call client on every exit path,
            // including the thrown non-200 case.
            HttpClientUtils.closeQuietly(response);
            HttpClientUtils.closeQuietly(httpClient);
        }
    }
}
