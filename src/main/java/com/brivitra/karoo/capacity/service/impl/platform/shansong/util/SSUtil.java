/*
 * Stamps each platform request with the ISV's client id and the caller's timestamp and posts it
 * through HttpUtil, one static method per API call, returning the parsed Response. None of these
 * methods sets the sign, so callers compute it beforehand with NewSignUtil; because the sign
 * covers clientId and timestamp, callers pass the same timestamp they signed with, as TokenUtil
 * does.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.util;

import com.brivitra.karoo.capacity.service.impl.platform.shansong.ShanSongIsv;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.AbortOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.AdditionRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.CancelAuthBindRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.CourierInfoRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.GetAccessTokenRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.GetUserAcctountRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.OrderCalculateRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.OrderPlaceRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.RefreshOrderInfoRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.RefreshTokenToAccessTokenRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.StoreOperationRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.Response;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;

@Data
public class SSUtil {

    /**
     * Filled from the capacity.host.shangsong property, with a default when it is absent, only if
     * Spring manages the instance; the static methods below never read it.
     */
    @Value("${capacity.host.shangsong:}")
    public String host;

    public SSUtil() {

    }

    /**
     * Unlike the other calls, no client id or timestamp is stamped; HttpUtil routes this request
     * type to its query-string branch.
     */
    public static Response getToken(String url, GetAccessTokenRequest request) {
        Response response = HttpUtil.post(url, request);
        return response;
    }

    /**
     * The setters mutate the caller's request object, so it still carries these values after the
     * call returns.
     */
    public static Response refreshToken(String url, RefreshTokenToAccessTokenRequest request, ShanSongIsv isv, String timeStamp) {
        request.setClientId(isv.getClientId());
        request.setTimestamp(timeStamp);
        Response response = HttpUtil.post(url, request);
        return response;
    }

    /**
     * Same stamping and posting as refreshToken; url alone selects the platform endpoint.
     */
    public static Response storeOperation(String url, StoreOperationRequest request, ShanSongIsv isv, String timeStamp) {
        request.setClientId(isv.getClientId());
        request.setTimestamp(timeStamp);
        Response response = HttpUtil.post(url, request);
        return response;
    }

    /**
     * Exceptions from HttpUtil, a JeecgBootException on transport failure, pass through unchanged.
     */
    public static Response orderCalculate(String url, OrderCalculateRequest request , ShanSongIsv isv ,String timeStamp) {
        request.setClientId(isv.getClientId());
        request.setTimestamp(timeStamp);
        Response response = HttpUtil.post(url, request);
        return response;
    }

    /**
     * Posted as form fields; nested request data becomes one field holding its JSON text.
     */
    public static Response orderPalce(String url, OrderPlaceRequest request , ShanSongIsv isv ,String timeStamp) {
        request.setClientId(isv.getClientId());
        request.setTimestamp(timeStamp);
        Response response = HttpUtil.post(url, request);
        return response;
    }

    public static Response addition(String url, AdditionRequest request , ShanSongIsv isv, String timeStamp) {
        request.setClientId(isv.getClientId());
        request.setTimestamp(timeStamp);
        Response response = HttpUtil.post(url, request);
        return response;
    }

    /**
     * Returns null when the platform replies 200 with a blank body.
     */
    public static Response orderInfo(String url, RefreshOrderInfoRequest request , ShanSongIsv isv, String timeStamp) {
        request.setClientId(isv.getClientId());
        request.setTimestamp(timeStamp);
        Response response = HttpUtil.post(url, request);
        return response;
    }

    /**
     * Non-200 replies throw rather than returning a Response.
     */
    public static Response abortOrder(String url, AbortOrderRequest request , ShanSongIsv isv, String timeStamp) {
        request.setClientId(isv.getClientId());
        request.setTimestamp(timeStamp);
        Response response = HttpUtil.post(url, request);
        return response;
    }

    public static Response getUserAccount(String url, GetUserAcctountRequest request , ShanSongIsv isv, String timeStamp) {
        request.setClientId(isv.getClientId());
        request.setTimestamp(timeStamp);
        Response response = HttpUtil.post(url, request);
        return response;
    }

    /**
     * timeStamp is stored as given; no conversion or validation happens here.
     */
    public static Response getCourier(String url, CourierInfoRequest request , ShanSongIsv isv, String timeStamp) {
        request.setClientId(isv.getClientId());
        request.setTimestamp(timeStamp);
        Response response = HttpUtil.post(url, request);
        return response;
    }

    /**
     * isv is dereferenced before any request is sent, so a null isv throws before the network is
     * touched.
     */
    public static Response cancelAuthBind(String url, CancelAuthBindRequest request , ShanSongIsv isv, String timeStamp) {
        request.setClientId(isv.getClientId());
        request.setTimestamp(timeStamp);
        Response response = HttpUtil.post(url, request);
        return response;
    }

}
