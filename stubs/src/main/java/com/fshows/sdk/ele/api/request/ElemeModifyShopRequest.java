// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api.request;

import lombok.Data;

@Data
public class ElemeModifyShopRequest extends ElemeRequest {

    private String appid;

    private String userId;

    private String shopId;

    private String shopName;

    private String shopPhone;

    private String shopPoiAddress;

    private String shopDetailAddress;

    private String shopLatitude;

    private String shopLongitude;

    private String shopCategory;

    @Override
    public String getApiMethodName() {
        return "v3/modifyShop";
    }
}
