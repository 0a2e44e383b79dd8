/*
 * Ocean raw-SDK request that wraps an OrderSelfLocationReqDto body and declares
 * OrderSelfDeliveryLocationSyncResult as its response type.
 */
package com.brivitra.karoo.takeaway.qimen.impl.request;

import com.alibaba.ocean.rawsdk.client.APIId;
import com.alibaba.ocean.rawsdk.common.AbstractAPIRequest;

public class OrderSelfDeliveryLocationSyncParam extends AbstractAPIRequest<OrderSelfDeliveryLocationSyncResult> {

    private OrderSelfLocationReqDto body;

    public OrderSelfDeliveryLocationSyncParam() {
        // Sets the inherited oceanApiId in the constructor, so every instance targets this fixed
        // API id without the caller setting it.
        oceanApiId = new APIId("me.ele.retail","order.selfDeliveryLocationSync",3);
    }

    public OrderSelfLocationReqDto getBody() {
        return body;
    }

    public void setBody(OrderSelfLocationReqDto body) {
        this.body = body;
    }

}
