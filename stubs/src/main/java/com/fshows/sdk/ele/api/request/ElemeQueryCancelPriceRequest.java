// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api.request;

import lombok.Data;

@Data
public class ElemeQueryCancelPriceRequest extends ElemeRequest {

    private String appid;

    private String userId;

    private String orderNo;

    private Integer orderReasonCode;

    private Integer orderStatus;

    @Override
    public String getApiMethodName() {
        return "v3/queryCancelPrice";
    }
}
