// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api;

import lombok.Data;

/** Reply envelope of the Fengniao open API: errno "0" on success, data is the business JSON. */
@Data
public class ElemeResponse<E extends ElemeResponse> {

    private String errno;

    private String errmsg;

    private String sign;

    private String appid;

    private String code;

    private String msg;

    private String data;
}
