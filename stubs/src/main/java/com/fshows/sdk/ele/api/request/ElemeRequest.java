// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

/** A request: its method name is the path under the Fengniao base URL, its business parameters the JSON of its fields. */
public abstract class ElemeRequest {

    private static final SimplePropertyPreFilter FIELDS_ONLY = new SimplePropertyPreFilter();

    static {
        FIELDS_ONLY.getExcludes().add("apiMethodName");
        FIELDS_ONLY.getExcludes().add("businessParam");
    }

    public abstract String getApiMethodName();

    public String getBusinessParam() {
        return JSON.toJSONString(this, FIELDS_ONLY);
    }
}
