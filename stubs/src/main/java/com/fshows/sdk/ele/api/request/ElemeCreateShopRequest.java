// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api.request;

import lombok.Data;

@Data
public class ElemeCreateShopRequest extends ElemeRequest {

    private String appid;

    private String userId;

    private String outShopId;

    private String shopName;

    private String shopPhone;

    private String shopPoiAddress;

    private String shopDetailAddress;

    private String shopLatitude;

    private String shopLongitude;

    private String shopCategory;

    private String shopOwnerName;

    private String shopOwnerIdcard;

    private String shopOwnerIdcardHash;

    private String shopOwnerIdcardUrl;

    private String businessLicenceHash;

    private String businessLicenceUrl;

    private String suCode;

    @Override
    public String getApiMethodName() {
        return "v3/createShop";
    }
}
