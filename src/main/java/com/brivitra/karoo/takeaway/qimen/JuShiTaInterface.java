package com.brivitra.karoo.takeaway.qimen;

import com.brivitra.karoo.takeaway.entity.Dish;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaConfirmOrderRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaDeliverySyncRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaGetStoreInfoRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaQueryItemRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaQueryOrderRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.OrderSelfLocationReqDto;
import com.brivitra.karoo.takeaway.qimen.impl.response.EleItemResponse;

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

/**
 * 聚石塔接口调用
 */
public interface JuShiTaInterface {

    /**
     * 查询指定Id的订单
     * @param request
     * @return
     */
    OOrder eleQueryOrderById(JuShiTaQueryOrderRequest request);

    /**
     * 确认订单接口
     * @param request
     */
    void eleConfirmOrder(JuShiTaConfirmOrderRequest request);

    /**
     * 同步饿了么外卖骑手信息
     * @param request
     */
    public void eleSelfDeliverySync(JuShiTaDeliverySyncRequest request);

    /**
     * 查询饿了么外卖门店信息
     * @param request
     * @return
     */
    OShop eleGetMerchantInfo(JuShiTaGetStoreInfoRequest request);

    /**
     * 查询商户下的菜品信息
     * @param request
     * @return
     */
    List<EleItemResponse> eleQueryItem(JuShiTaQueryItemRequest request);

    /**
     * 获取商户下的菜品信息
     * @param request
     * @return
     */
    List<Dish> eBaiQueryItem(MeEleNewretailItemGatewayClientDtoRequestDategoryGetDto request);

    /**
     * 根据ID查询订单
     * @param request
     * @return
     */
    MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto ebaiQueryOrderById(MeEleRetailOrderGetReqDto request);

    /**
     * 确认订单接口
     * @param request
     */
    void ebaiConfirmOrder(MeEleRetailOrderConfirmInputParam request);

    /**
     * 同步骑手位置信息
     * @param request
     */
    void ebaiSelfDeliverySyncLocation(OrderSelfLocationReqDto request);

    /**
     * 同步骑手状态信息
     * @param request
     */
    void ebaiSelfDeliverySyncState(MeEleNopDoaApiParamRequestOrderOrderStateSyncReqDto request);

    /**
     * 订单送出的接口
     * @param request
     */
    void ebaiDeliverySendOrder(MeEleRetailOrderSendoutInputParam request);

    /**
     * 订单完成的接口
     * @param request
     */
    void ebaiDeliveryDoneOrder(MeEleNopDoaApiParamRequestOrderOrderCompleteReqDto request);

    /**
     * 查询饿百外卖门店信息
     * @param request
     * @return
     */
    MeEleRetailShopGetData ebaiGetMerchantInfo(MeEleRetailShopGetInputParam request);
}
