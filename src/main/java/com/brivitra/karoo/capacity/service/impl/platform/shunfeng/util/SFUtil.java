/*
 * Sends delivery-platform API calls for orders: creating, pre-creating, cancelling, listing status
 * feeds, adding a tip and getting the rider's latest position. Each static method does the same
 * two steps. It copies the developer id from the given ShunFengIsv into the request, then posts
 * the request through HttpUtil.post to the shared host plus a fixed path, passing that id and the
 * developer key. The shared host is set only when Spring builds this bean, so these calls rely on
 * that having happened first.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.util;

import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.ShunFengIsv;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.AddOrderGratuityFeeRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.CancelOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.CreateOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.PreCreateOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.RefreshOrderStatusRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.RiderLatestPositionRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.Response;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring must create this bean for setHost to run. Until then host is null, and the string
 * concatenation in each call yields a URL beginning with "null", for example "null/createorder".
 */
@Component
public class SFUtil {

    /**
     * Static so that the static request methods can read it. It is written once per bean creation
     * through setHost.
     */
    private static String host;

    /**
     * When the property is absent the default is an empty string, so each URL is just its path,
     * for example "/createorder".
     */
    @Value("${capacity.host.shunfeng:}")
    void setHost(String host) {
        SFUtil.host = host;
    }


    /**
     * 创建订单
     * @param createOrderRequest
     * @param isv
     * @return
     */
    public static Response createOrder(CreateOrderRequest createOrderRequest, ShunFengIsv isv){
        // 设置开发者id
        createOrderRequest.setDevId(isv.getDev_id());
        // The same developer id goes both into the request body (set above) and to HttpUtil.post
        // alongside the developer key. Whatever HttpUtil returns is passed back unchanged.
        Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/createorder", createOrderRequest);
        return response;
    }


    /**
     * 预处理订单
     * @param preCreateOrderRequest
     * @return
     */
    public static Response preCreateOrder(PreCreateOrderRequest preCreateOrderRequest, ShunFengIsv isv){

        // 设置开发者id
        preCreateOrderRequest.setDevId(isv.getDev_id());
        Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/precreateorder", preCreateOrderRequest);
        return response;
    }


    /**
     * 取消订单
     */
    public static Response cancelOrder(CancelOrderRequest cancelOrderRequest, ShunFengIsv isv){

        // 设置开发者id
        cancelOrderRequest.setDevId(isv.getDev_id());
        Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/cancelorder", cancelOrderRequest);
        return response;
    }


    /**
     * 查询订单状态流
     */
    public static Response refreshOrderStatus(RefreshOrderStatusRequest refreshOrderStatusRequest, ShunFengIsv isv){

        // 设置开发者id
        refreshOrderStatusRequest.setDevId(isv.getDev_id());
        // The order status feed is read from the "/listorderfeed" path, not from a path named
        // after the method.
        Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/listorderfeed", refreshOrderStatusRequest);
        return response;
    }

    /**
     * 添加小费
     * @param addOrderGratuityFeeRequest
     * @param isv
     * @return
     */
    public static Response addOrderGratuityFee(AddOrderGratuityFeeRequest addOrderGratuityFeeRequest, ShunFengIsv isv){

        // 设置开发者id
        addOrderGratuityFeeRequest.setDevId(isv.getDev_id());
        Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/addordergratuityfee", addOrderGratuityFeeRequest);
        return response;
    }


    /**
     * 获取骑手最新位置
     */
    public static Response riderLastestPosition(RiderLatestPositionRequest riderLatestPositionRequest, ShunFengIsv isv){
        // 设置开发者id
        riderLatestPositionRequest.setDevId(isv.getDev_id());
        Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/riderlatestposition", riderLatestPositionRequest);
        return response;
    }

}
