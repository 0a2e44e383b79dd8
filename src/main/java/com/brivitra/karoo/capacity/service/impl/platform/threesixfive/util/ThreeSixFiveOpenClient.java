/*
 * Sends form-encoded POST requests to the 365 platform gateway and turns the reply into the
 * caller's result object. The typed post first parses the whole reply into the shared response
 * type. It then builds the result in one of three ways, chosen by the request's response class.
 * The raw post skips all parsing and returns the body text as it came. Both build a new
 * OkHttpClient on every call and throw IOException on any status other than 200.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.util;

import com.alibaba.fastjson.JSON;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request.ThreeSixFiveRequest;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveCreateOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveResponse;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveUserLoginResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.springframework.beans.BeanUtils;
import org.springframework.http.HttpStatus;

/**
 * <p>365接口客户端</p>
 */
@Slf4j
public class ThreeSixFiveOpenClient {


    /**
     * 请求365接口（post 表单）
     */
    public static <T extends ThreeSixFiveResponse> T post(final String url, final ThreeSixFiveRequest<T> param) throws Exception {
        // A fresh client per call, so no connection pool or settings are shared between requests.
        OkHttpClient client = new OkHttpClient();
        final MediaType jsonType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        // The business parameter is posted as the form body, with no further encoding done here.
        RequestBody body = RequestBody.create(jsonType, param.getBusinessParam());
        // The full endpoint is the base url with the API method name appended directly, with no
        // separator added.
        Request request = new Request.Builder().url(url + param.getApiMethodName()).post(body).build();
        Call call = client.newCall(request);
        Response response = call.execute();
        // Any non-200 status, including other 2xx codes, fails the call before the body is read.
        if (response.code() != HttpStatus.OK.value()) {
            throw new IOException("【365跑腿平台】请求gateway返回HTTP响应码:" + response.code());
        }
        String result = response.body().string();
        log.info(" 【365跑腿平台】 gateway响应body：" + result);
        // The outer reply is parsed first; the fields of the typed result are taken from this
        // envelope.
        ThreeSixFiveResponse threeSixFiveResponse = JSON.parseObject(result, ThreeSixFiveResponse.class);
        // For create-order replies the data field itself is the order number, so it is set as-is
        // and not parsed as JSON.
        if(param.getResponseClass().equals(ThreeSixFiveCreateOrderResponse.class)) {
            ThreeSixFiveCreateOrderResponse createOrderResponse = new ThreeSixFiveCreateOrderResponse();
            createOrderResponse.setOrderNo(threeSixFiveResponse.getData());
            BeanUtils.copyProperties(threeSixFiveResponse, createOrderResponse);
            return (T) createOrderResponse;
        }else if(param.getResponseClass().equals(ThreeSixFiveUserLoginResponse.class)){
            // For login replies the token and its expiry sit at the top level of the reply, not
            // inside data.
            ThreeSixFiveUserLoginResponse userLoginResponse = new ThreeSixFiveUserLoginResponse();
            userLoginResponse.setToken(threeSixFiveResponse.getToken());
            userLoginResponse.setExpiresIn(threeSixFiveResponse.getExpiresIn());
            BeanUtils.copyProperties(threeSixFiveResponse, userLoginResponse);
            return (T) userLoginResponse;
        }else {
            // Every other response class has its fields parsed from the data string as JSON.
            T parseObject = JSON.parseObject(threeSixFiveResponse.getData(), param.getResponseClass());
            // When data yields no object, null is returned and the envelope fields are not copied.
            if(null == parseObject) return parseObject;
            BeanUtils.copyProperties(threeSixFiveResponse, parseObject);
            return parseObject;
        }
    }

    /**
     * 自定义365接口请求
     */
    public static String post(final String url, final String param) throws Exception {
        // Unlike the typed post, the url is used unchanged and the reply is returned as text
        // without checking its content.
        OkHttpClient client = new OkHttpClient();
        final MediaType jsonType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        RequestBody body = RequestBody.create(jsonType, param);
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = client.newCall(request);
        Response response = call.execute();
        if (response.code() != HttpStatus.OK.value()) {
            throw new IOException("【365跑腿平台】请求gateway返回HTTP响应码:" + response.code());
        }
        String result = response.body().string();
        log.info(" 【365跑腿平台】 gateway响应body：" + result);
        return result;
    }

}
