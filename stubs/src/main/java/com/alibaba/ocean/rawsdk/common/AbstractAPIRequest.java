// Stand-in for the Alibaba ocean raw SDK (ocean.client.java.basic jar shipped with the Ele.me retail SDK, not served): only the members the code calls.
package com.alibaba.ocean.rawsdk.common;

import com.alibaba.ocean.rawsdk.client.APIId;

public abstract class AbstractAPIRequest<T> {
    protected APIId oceanApiId;

    public APIId getOceanApiId() {
        return oceanApiId;
    }
}
