/*
 * Sends order, store, rider and item calls for two delivery platforms through one HTTP gateway
 * whose base address comes from configuration. Each public method logs its request as JSON, passes
 * it to the private post helper with a fixed path and a TypeReference for the expected Result
 * wrapper, then logs the parsed reply. Query methods return the wrapped result directly, while the
 * void methods run checkSuccess so that a missing or unsuccessful reply becomes an exception. post
 * serializes the body, sets JSON headers, calls RequestUtils.doPostJson and parses the reply text
 * into the requested generic type.
 */
package com.brivitra.karoo.takeaway.qimen.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.brivitra.karoo.takeaway.entity.Dish;
import com.brivitra.karoo.takeaway.qimen.JuShiTaInterface;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaConfirmOrderRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaDeliverySyncRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaGetStoreInfoRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaQueryItemRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaQueryOrderRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.OrderSelfLocationReqDto;
import com.brivitra.karoo.takeaway.qimen.impl.response.EleItemResponse;
import com.brivitra.karoo.util.RequestUtils;

import eleme.openapi.sdk.api.entity.order.OOrder;
import eleme.openapi.sdk.api.entity.shop.OShop;

import java.util.List;

import me.ele.retail.param.MeEleNewretailItemGatewayClientDtoRequestDategoryGetDto;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto;
import me.ele.retail.param.MeEleNopDoaApiParamRequestOrderOrderCompleteReqDto;
import me.ele.retail.param.MeEleNopDoaApiParamRequestOrderOrderStateSyncReqDto;
import me.ele.retail.param.MeEleRetailOrderConfirmInputParam;
import me.ele.retail.param.MeEleRetailOrderGetReqDto;
import me.ele.retail.param.MeEleRetailOrderSendoutInputParam;
import me.ele.retail.param.MeEleRetailShopGetData;
import me.ele.retail.param.MeEleRetailShopGetInputParam;

import org.jeecg.common.api.vo.Result;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;

@Service
public class JuShiTaInterfaceImpl implements JuShiTaInterface {

    private final static Logger log = LoggerFactory.getLogger(JuShiTaInterfaceImpl.class);

    /**
     * Defaults to empty when the property is absent, in which case post sends to the bare path,
     * e.g. "/ele-waimai/order".
     */
    @Value("${jushita.ele.url:}")
    private String jushitaEleUrl;

    /**
     * Performs the actual HTTP POST; this class only builds the entity and parses the returned
     * string.
     */
    @Autowired
    private RequestUtils requestUtils;


    /**
     * 聚石塔&饿了么外卖&查询订单
     */
    @Override
    public OOrder eleQueryOrderById(JuShiTaQueryOrderRequest request) {
        log.info("【聚石塔】【饿了么外卖】查询订单请求：{}", JSON.toJSONString(request));
        // The anonymous TypeReference subclass keeps the full generic type Result<OOrder>, so
        // fastjson builds an OOrder for the result field instead of leaving it as a generic JSON
        // map.
        Result<OOrder> response = post("/ele-waimai/order", request, new TypeReference<Result<OOrder>>(){});
        log.info("【聚石塔】【饿了么外卖】查询订单响应：{}", JSON.toJSONString(response));
        // No success check is made here: a reply whose success flag is false still returns
        // whatever the result field holds, which may be null.
        return response.getResult();
    }

    /**
     * 聚石塔&饿了么外卖&确认订单
     */
    @Override
    public void eleConfirmOrder(JuShiTaConfirmOrderRequest request) {
        log.info("【聚石塔】【饿了么外卖】确认订单请求：{}", JSON.toJSONString(request));
        // The raw Result type is enough because only the success flag and message are read; the
        // result payload is ignored.
        Result response =  post("/ele-waimai/confirm-order", request, new TypeReference<Result>(){});
        log.info("【聚石塔】【饿了么外卖】确认订单响应：{}", JSON.toJSONString(response));
        // Turns a null reply or a false success flag into an IllegalStateException, so callers
        // learn of a rejected confirmation only by catching it.
        checkSuccess(response);
        return;
    }

    /**
     * 聚石塔&饿了么外卖&同步骑手信息
     */
    @Override
    public void eleSelfDeliverySync(JuShiTaDeliverySyncRequest request){
        log.info("【聚石塔】【饿了么外卖】同步骑手信息请求：{}", JSON.toJSONString(request));
        Result response =  post("/ele-waimai/delivery-sync", request, new TypeReference<Result>(){});
        log.info("【聚石塔】【饿了么外卖】同步骑手信息响应：{}", JSON.toJSONString(response));
        // Same pattern as order confirmation: the rider sync is treated as done only if the
        // gateway reports success.
        checkSuccess(response);
        return;
    }


    /**
     * 聚石塔&饿了么外卖&获取门店详情
     */
    @Override
    public OShop eleGetMerchantInfo(JuShiTaGetStoreInfoRequest request) {
        log.info("【聚石塔】【饿了么外卖】查询门店详情请求：{}", JSON.toJSONString(request));
        // Same typed-read pattern as the order query, with the result field parsed as an OShop.
        Result<OShop> response = post("/ele-waimai/merchant", request, new TypeReference<Result<OShop>>(){});
        log.info("【聚石塔】【饿了么外卖】查询门店详情响应：{}", JSON.toJSONString(response));
        return response.getResult();
    }



//    饿百零售

    /**
     * 聚石塔&饿百零售&查询订单
     */
    @Override
    public MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto ebaiQueryOrderById(MeEleRetailOrderGetReqDto request) {
        log.info("【聚石塔】【饿佰】查询订单请求：{}", JSON.toJSONString(request));
        // Uses the ebai-waimai path prefix; the ebai methods share this base address with the ele
        // methods and differ only in path and payload types.
        Result<MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto> response = post("/ebai-waimai/order-get", request, new TypeReference<Result<MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto>>(){});
        log.info("【聚石塔】【饿佰】查询订单响应：{}", JSON.toJSONString(response));
        return response.getResult();
    }

    /**
     * 聚石塔&饿百零售&确认订单
     */
    @Override
    public void ebaiConfirmOrder(MeEleRetailOrderConfirmInputParam request){
        log.info("【聚石塔】【饿佰】确认订单请求：{}", JSON.toJSONString(request));
        Result response =  post("/ebai-waimai/confirm-order", request, new TypeReference<Result>(){});
        log.info("【聚石塔】【饿佰】确认订单响应：{}", JSON.toJSONString(response));
        checkSuccess(response);
        return;
    }

    /**
     * 聚石塔&饿百零售&同步骑手位置信息
     */
    @Override
    public void ebaiSelfDeliverySyncLocation(OrderSelfLocationReqDto request){
        log.info("【聚石塔】【饿佰】同步骑手位置信息请求：{}", JSON.toJSONString(request));
        // The path segment keeps its mixed case as written, and the gateway receives it exactly as
        // concatenated.
        Result response =  post("/ebai-waimai/order-selfDeliveryLocationSync", request, new TypeReference<Result>(){});
        log.info("【聚石塔】【饿佰】同步骑手位置信息响应：{}", JSON.toJSONString(response));
        checkSuccess(response);
        return;
    }

    /**
     * 聚石塔&饿百零售&同步骑手状态信息
     */
    @Override
    public void ebaiSelfDeliverySyncState(MeEleNopDoaApiParamRequestOrderOrderStateSyncReqDto request){
        log.info("【聚石塔】【饿佰】同步骑手状态信息请求：{}", JSON.toJSONString(request));
        // State sync and location sync go to separate endpoints, so a caller updating both must
        // make two calls.
        Result response =  post("/ebai-waimai/order-state-sync", request, new TypeReference<Result>(){});
        log.info("【聚石塔】【饿佰】同步骑手状态信息响应：{}", JSON.toJSONString(response));
        checkSuccess(response);
        return;
    }

    /**
     * 聚石塔&饿百零售&订单送出
     */
    @Override
    public void ebaiDeliverySendOrder(MeEleRetailOrderSendoutInputParam request){
        log.info("【聚石塔】【饿佰】订单送出请求：{}", JSON.toJSONString(request));
        Result response =  post("/ebai-waimai/order-send-out", request, new TypeReference<Result>(){});
        log.info("【聚石塔】【饿佰】订单送出响应：{}", JSON.toJSONString(response));
        checkSuccess(response);
        return;
    }

    /**
     * 聚石塔&饿百零售&订单完成
     */
    @Override
    public void ebaiDeliveryDoneOrder(MeEleNopDoaApiParamRequestOrderOrderCompleteReqDto request){
        log.info("【聚石塔】【饿佰】订单完成请求：{}", JSON.toJSONString(request));
        Result response =  post("/ebai-waimai/order-complete", request, new TypeReference<Result>(){});
        log.info("【聚石塔】【饿佰】订单完成响应：{}", JSON.toJSONString(response));
        checkSuccess(response);
        return;
    }

    /**
     * 聚石塔&饿百零售&获取门店详情
     */
    @Override
    public MeEleRetailShopGetData ebaiGetMerchantInfo(MeEleRetailShopGetInputParam request) {
        log.info("【聚石塔】【饿佰】查询门店详情请求：{}", JSON.toJSONString(request));
        Result<MeEleRetailShopGetData> response = post("/ebai-waimai/get-merchant", request, new TypeReference<Result<MeEleRetailShopGetData>>(){});
        log.info("【聚石塔】【饿佰】查询门店详情响应：{}", JSON.toJSONString(response));
        return response.getResult();
    }

    /**
     * 聚石塔&饿了么外卖&获取商户下的菜品
     */
    @Override
    public List<EleItemResponse> eleQueryItem(JuShiTaQueryItemRequest request) {
        log.info("【聚石塔】【饿了么外卖】获取商户下的菜品信息请求：{}", JSON.toJSONString(request));
        // The list element type is part of the TypeReference, so each entry is deserialized as
        // EleItemResponse rather than as a raw object.
        Result<List<EleItemResponse>> response = post("/ele-waimai/query-item", request, new TypeReference<Result<List<EleItemResponse>>>(){});
        log.info("【聚石塔】【饿了么外卖】获取商户下的菜品信息响应：{}", JSON.toJSONString(response));
        return response.getResult();
    }

    /**
     * 聚石塔&饿百零售&获取商户下的菜品
     */
    @Override
    public List<Dish> eBaiQueryItem(MeEleNewretailItemGatewayClientDtoRequestDategoryGetDto request){
        log.info("【聚石塔】【饿佰】获取商户下的菜品信息请求：{}", JSON.toJSONString(request));
        // Unlike the ele item query, this reply is parsed straight into the local Dish entity.
        Result<List<Dish>> response = post("/ebai-waimai/sku-list", request, new TypeReference<Result<List<Dish>>>(){});
        log.info("【聚石塔】【饿佰】获取商户下的菜品信息响应：{}", JSON.toJSONString(response));
        return response.getResult();
    }

    /**
     * Shared by every void method; it takes the raw Result so it can accept any wrapper type.
     */
    private void checkSuccess(Result response) {
        if (response == null || !response.isSuccess()) {
            // A null reply gets a fixed message meaning the gateway response was empty; otherwise
            // the gateway's own message is passed on, and that message may itself be null.
            throw new IllegalStateException(response == null ? "聚石塔响应为空" : response.getMessage());
        }
    }

    //请求方法
    private <T> T post(String url, Object object, TypeReference<T> typeReference) {
        HttpHeaders headers = new HttpHeaders();
        // Asks for a JSON reply, since the body is handed straight to fastjson for parsing.
        headers.add("Accept", MediaType.APPLICATION_JSON.toString());
        // The charset is set explicitly so that non-ASCII text in the serialized body is sent as
        // UTF-8.
        headers.setContentType(MediaType.parseMediaType("application/json; charset=UTF-8"));
        String json = JSONObject.toJSONString(object);
        HttpEntity<String> httpEntity = new HttpEntity<String>(json, headers);
        // The base and path are joined by plain string concatenation, so a base ending in "/"
        // would give a double slash before the path.
        String response = requestUtils.doPostJson(jushitaEleUrl + url, httpEntity);
        // Whatever doPostJson returns is parsed as is; the only check on the parsed wrapper is
        // checkSuccess in the void methods.
        return JSON.parseObject(response, typeReference);
    }

}
