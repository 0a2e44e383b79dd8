/*
 * Bundles a store id, an order id, and Eleme SDK self-delivery state and location objects; Lombok
 * @Data generates the accessors.
 */
package com.brivitra.karoo.takeaway.qimen.impl.request;

import eleme.openapi.sdk.api.entity.order.OLocationInfo;
import eleme.openapi.sdk.api.entity.order.OSelfDeliveryStateInfo;
import lombok.Data;

@Data
public class JuShiTaDeliverySyncRequest {

    private Long storeId;
    private String orderId;
    private OSelfDeliveryStateInfo selfDeliveryStateInfo;
    private OLocationInfo locationInfo;
}
