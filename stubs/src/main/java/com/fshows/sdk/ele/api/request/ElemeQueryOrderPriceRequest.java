// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api.request;

import lombok.Data;

@Data
public class ElemeQueryOrderPriceRequest extends ElemeRequest {

    private String userId;

    private String shopId;

    private String productId;

    private String couponId;

    private String pkId;

    private String customerLat;

    private String customerLon;

    private String expectFetchTime;

    private String goodsPrice;

    private String goodsWeight;

    private String orderTip;

    private String orderSource;

    private String insureBusiOrderNo;

    @Override
    public String getApiMethodName() {
        return "v3/queryOrderPrice";
    }
}
