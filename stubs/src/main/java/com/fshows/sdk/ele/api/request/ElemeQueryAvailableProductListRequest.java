// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api.request;

import lombok.Data;

@Data
public class ElemeQueryAvailableProductListRequest extends ElemeRequest {

    private String shopId;

    private String customerLat;

    private String customerLon;

    private String expectFetchTime;

    @Override
    public String getApiMethodName() {
        return "v3/queryAvailableProductList";
    }
}
