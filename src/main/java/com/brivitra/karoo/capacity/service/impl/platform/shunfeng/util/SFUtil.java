package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.util;

import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.ShunFengIsv;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.AddOrderGratuityFeeRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.CancelOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.request.CreateOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.PreCreateOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.RefreshOrderStatusRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.RiderLatestPositionRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.Response;

public class SFUtil {


    /**
     * 创建订单
     * @param createOrderRequest
     * @param isv
     * @return
     */
    public static Response createOrder(CreateOrderRequest createOrderRequest, ShunFengIsv isv){
        // 设置开发者id
        createOrderRequest.setDevId(isv.getDev_id());
        Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), "https://commit-openic.sf-express.com/open/api/external/createorder", createOrderRequest);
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
        Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), "https://commit-openic.sf-express.com/open/api/external/precreateorder", preCreateOrderRequest);
        return response;
    }


    /**
     * 取消订单
     */
    public static Response cancelOrder(CancelOrderRequest cancelOrderRequest, ShunFengIsv isv){

        // 设置开发者id
        cancelOrderRequest.setDevId(isv.getDev_id());
        Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), "https://commit-openic.sf-express.com/open/api/external/cancelorder", cancelOrderRequest);
        return response;
    }


    /**
     * 查询订单状态流
     */
    public static Response refreshOrderStatus(RefreshOrderStatusRequest refreshOrderStatusRequest, ShunFengIsv isv){

        // 设置开发者id
        refreshOrderStatusRequest.setDevId(isv.getDev_id());
        Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), "https://commit-openic.sf-express.com/open/api/external/listorderfeed", refreshOrderStatusRequest);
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
        Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), "https://commit-openic.sf-express.com/open/api/external/addordergratuityfee", addOrderGratuityFeeRequest);
        return response;
    }


    /**
     * 获取骑手最新位置
     */
    public static Response riderLastestPosition(RiderLatestPositionRequest riderLatestPositionRequest, ShunFengIsv isv){
        // 设置开发者id
        riderLatestPositionRequest.setDevId(isv.getDev_id());
        Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), "https://commit-openic.sf-express.com/open/api/external/riderlatestposition", riderLatestPositionRequest);
        return response;
    }

}
