// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api.request;

import lombok.Data;

@Data
public class ElemeShopDetailRequest extends ElemeRequest {

    private String userId;

    private String shopId;

    @Override
    public String getApiMethodName() {
        return "v3/shopDetail";
    }
}
