/*
 * Sends signed JSON POST requests to a gateway using credentials fixed at construction. Both
 * methods re-serialize the business JSON, make a millisecond timestamp and a random nonce, sign
 * them with the secret and body through DianwodaClientSigner, and put every value but the secret
 * and body into the query string. request parses the response envelope into the class the request
 * names, while post returns the raw body text.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request.DianwodaRequest;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaResponse;

import java.io.IOException;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.springframework.beans.BeanUtils;

public class DianwodaOpenClient {

    private static Logger log = Logger.getLogger(DianwodaOpenClient.class.getName());

    private String gateway;

    private String appkey;

    /**
     * Used only as a signing input and never placed in the URL.
     */
    private String app_secret;

    private String access_token;

    public DianwodaOpenClient(String gateway, String appkey, String app_secret, String access_token){
        this.gateway = gateway;
        this.appkey = appkey;
        this.app_secret = app_secret;
        this.access_token = access_token;
    }

    /**
     * apiParam supplies both the JSON body and the class that the envelope's data is parsed into.
     */
    public <T extends DianwodaResponse<DianwodaResponse>> T request(String api, DianwodaRequest<T> apiParam) throws IOException {
        // Round-tripping through JSONObject normalizes the JSON text, and this one string is both
        // signed and sent, so the two always match.
        String bodyStr = JSON.parseObject(apiParam.getBusinessParam(), JSONObject.class).toJSONString();
        String timestamp = Long.toString(System.currentTimeMillis());
        // Nonce is a random integer from 0 to 999999, written without padding, so 42 becomes "42".
        String nonce = Integer.toString(ThreadLocalRandom.current().nextInt(1000000));
        String sign = DianwodaClientSigner.sign(appkey, timestamp, nonce, access_token, api,app_secret, bodyStr);
        // Values go into the query string unencoded so the gateway can recompute the signature
        // from them.
        String url = String.format("%s?appkey=%s&timestamp=%s&nonce=%s&access_token=%s&api=%s&sign=%s", gateway, appkey, timestamp, nonce, access_token, api, sign);
        OkHttpClient client = new OkHttpClient();
        // application/json
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(jsonType, bodyStr);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        Response response = call.execute();
        // Any status other than 200, even another 2xx code, raises IOException before the body is
        // read.
        if (response.code() != 200) {
            throw new IOException("请求gateway返回HTTP响应码:" + response.code());
        }
        String result = response.body().string();
        log.info("gateway响应body：" + result);
        // First pass reads only the envelope, and its data is parsed again on the next line.
        DianwodaResponse<DianwodaResponse> dianwodaResponse = JSON.parseObject(result,DianwodaResponse.class);
        T parseObject = JSON.parseObject(dianwodaResponse.getData(), apiParam.getResponseClass());
        // If data is absent or parses to null, null is returned and no envelope values are copied.
        if (null == parseObject){
            return parseObject;
        }
        // Spring copies each readable envelope property onto the same-named writable property of
        // the result, so envelope values replace matching ones parsed from data.
        BeanUtils.copyProperties(dianwodaResponse,parseObject);
        return parseObject;
    }

    /**
     * Same signing and transport as request, but it takes raw JSON text and returns the response
     * body unparsed and unlogged.
     */
    public  String post(String api, String apiParam) throws Exception {
        String bodyStr = ((JSONObject)JSON.parseObject(apiParam, JSONObject.class)).toJSONString();
        String timestamp = Long.toString(System.currentTimeMillis());
        String nonce = Integer.toString(ThreadLocalRandom.current().nextInt(1000000));
        String sign = DianwodaClientSigner.sign(this.appkey, timestamp, nonce, this.access_token, api, this.app_secret, bodyStr);
        String url = String.format("%s?appkey=%s&timestamp=%s&nonce=%s&access_token=%s&api=%s&sign=%s", new Object[]{this.gateway, this.appkey, timestamp, nonce, this.access_token, api, sign});
        OkHttpClient client = new OkHttpClient();
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(jsonType, bodyStr);
        Request request = (new Request.Builder()).url(url).post(body).build();
        Call call = client.newCall(request);
        Response response = call.execute();
        if (response.code() != 200) {
            throw new IOException("请求gateway返回HTTP响应码:" + response.code());
        } else {
            String result = response.body().string();
            return result;
        }
    }
}
