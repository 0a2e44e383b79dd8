// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api.response;

import lombok.Data;

@Data
public class ElemeQueryOrderPriceDetailResponse {

    private String name;

    private String value;
}
