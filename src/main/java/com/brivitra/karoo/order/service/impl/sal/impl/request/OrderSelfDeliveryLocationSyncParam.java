/*
 * Request for reporting a self-delivery location; it extends the Ocean SDK request base, typed to
 * its result class, and carries one body object.
 */
package com.brivitra.karoo.order.service.impl.sal.impl.request;

import com.alibaba.ocean.rawsdk.client.APIId;
import com.alibaba.ocean.rawsdk.common.AbstractAPIRequest;

/**
 * 配送位置上报(外部自配送)
 */
public class OrderSelfDeliveryLocationSyncParam extends AbstractAPIRequest<OrderSelfDeliveryLocationSyncResult> {

    private OrderSelfLocationReqDto body;

    public OrderSelfDeliveryLocationSyncParam() {
        super();
        // Set in the constructor, so each instance targets order.selfDeliveryLocationSync in
        // namespace me.ele.retail, version 3.
        this.oceanApiId = new APIId("me.ele.retail", "order.selfDeliveryLocationSync", 3);
    }

    public OrderSelfLocationReqDto getBody() {
        return body;
    }

    public void setBody(OrderSelfLocationReqDto oceanBody) {
        this.body = oceanBody;
    }
    
}
