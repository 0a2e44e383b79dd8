// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api.request;

import lombok.Data;

@Data
public class ElemeCreateOrderRequest extends ElemeRequest {

    private String userId;

    private String outOrderNo;

    private String shopId;

    private String couponId;

    private String productId;

    private String tIndexid;

    private String customerAddr;

    private String customerPoiAddr;

    private String customerLongtitude;

    private String customerLatitude;

    private String customerName;

    private String customerTel;

    private String customerExtTel;

    private String expectFetchTime;

    private String goodsPrice;

    private String goodsWeight;

    private String orderPriceDetailJson;

    private String orderRemark;

    private String orderSource;

    private String orderSourceId;

    private String orderTip;

    private String payPrice;

    private String totalPrice;

    private String sn;

    private Integer predictDuration;

    @Override
    public String getApiMethodName() {
        return "v3/createOrder";
    }
}
