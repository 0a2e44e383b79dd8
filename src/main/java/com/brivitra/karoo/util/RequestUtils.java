/*
 * Sends HTTP POST requests through the injected RestTemplate and returns the response body, either
 * as a raw string or mapped to a given class. Both public calls go through the private post, which
 * logs one JSON monitor line per call in its finally block: the result text, elapsed milliseconds,
 * a speed label and the URL. toJubeerPostJson turns any failure into null, while doPostJson lets
 * exceptions reach the caller.
 */
package com.brivitra.karoo.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.recharge.model.JubberBaseResponse;
import com.brivitra.karoo.recharge.model.JubeerBaseRequest;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

@Component
public class RequestUtils {

    private static final Logger log = LoggerFactory.getLogger(RequestUtils.class);

    @Autowired
    private RestTemplate restTemplate;

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private ResponseEntity<String> post(String serverUrl, HttpEntity entity) {
        return post(restTemplate, serverUrl, entity);
    }

    /**
     * 聚贝接口 JSON 请求
     * @param serverUrl
     * @param request
     * @return
     */
    public <S extends JubeerBaseRequest,T extends JubberBaseResponse> T toJubeerPostJson(String serverUrl, S request,Class<T> responseType) {
        try{
            HttpHeaders headers = new HttpHeaders();
            MediaType mediaType = MediaType.parseMediaType("application/json;charset=UTF-8");
            headers.setContentType(mediaType);
            headers.add("Accept", MediaType.APPLICATION_JSON.toString());
            HttpEntity<String> entity = new HttpEntity<String>(JSON.toJSONString(request),headers);
            ResponseEntity responseEntity = post(serverUrl, entity);
            // This guard skips serializing the whole ResponseEntity when debug logging is off.
            if(log.isDebugEnabled()) {
                log.debug("对接系统成功响应，原始响应：url={}，response={}", serverUrl, JSON.toJSONString(responseEntity));
            }
            String responseStr = (String) responseEntity.getBody();
            log.info("对接聚贝开放接口响应，url={}，response={}",serverUrl,responseStr);
            T t = OBJECT_MAPPER.readValue(responseStr, responseType);
            return t;
        }catch (Exception e){
            log.error("调用具备接口异常:{}",e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The caller builds the entity, headers included. The raw body is returned, and exceptions
     * from post are not caught here.
     */
    public String doPostJson(String serverUrl, HttpEntity entity) {
        ResponseEntity responseEntity = post(serverUrl, entity);
        if(log.isDebugEnabled()) {
            log.debug("对接系统成功响应，原始响应：url={}，response={}", serverUrl, JSON.toJSONString(responseEntity));
        }
        String responseStr = (String) responseEntity.getBody();
        log.info("对接系统响应，url={}，response={}",serverUrl,responseStr);
        return responseStr;
    }
    private ResponseEntity<String> post(RestTemplate restTemplate,String serverUrl, HttpEntity entity) {
        LogCompartor logCompartor=new LogCompartor();
        // Log keys are kept in the order LogCompartor defines.
        Map<String, String> logMap = new TreeMap<>(logCompartor);
        long startTime=System.currentTimeMillis();
        try {
            ResponseEntity<String> responseEntity = restTemplate.postForEntity(serverUrl, entity, String.class);
            logMap.put("result",responseEntity.getBody());

            return responseEntity;
        } catch (HttpClientErrorException | ResourceAccessException e) {
            // Connection failures and timeouts get one result text and 4xx client errors another;
            // the exception is then rethrown unchanged. Other exceptions are not caught here, so
            // their log line has no result entry.
            if(e instanceof ResourceAccessException){
                logMap.put("result","超时");
            }else{
                logMap.put("result","请求异常");
            }
            throw e;
        }finally {
            long endTime=System.currentTimeMillis();
            long execTime=endTime-startTime;
            logMap.put("timecost", String.valueOf(execTime));
            logMap.put("efficiency", efficiency(execTime));
            logMap.put("url",serverUrl);
            String logJson = JSONObject.toJSONString(logMap);
            log.info("monitor：{}", logJson);
        }
    }
    /**
     * Labels a duration in milliseconds: under 2000 is fast, 2000 to 4999 is slow, and 5000 or
     * more is veryslow. For example, 2500 gives slow.
     */
    public static String efficiency(long execTime){
        String efficiency;
        if(execTime<2000){
            efficiency="fast";
        }else if(execTime>=2000 && execTime <5000 ){
            efficiency="slow";
        }else{
            efficiency="veryslow";
        }
        return efficiency;
    }

}
