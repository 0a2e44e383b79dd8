/*
 * Carries the store, order, self-delivery state and location sent in a delivery status report;
 * Lombok @Data generates the accessors.
 */
package com.brivitra.karoo.order.service.impl.sal.impl.request;

import eleme.openapi.sdk.api.entity.order.OLocationInfo;
import eleme.openapi.sdk.api.entity.order.OSelfDeliveryStateInfo;
import lombok.Data;

/**
 * 配送状态上报 入参
 */
@Data
public class JuShiTaDeliverySyncRequest {

    private Long storeId;

    private String orderId;

    private OSelfDeliveryStateInfo selfDeliveryStateInfo;

    private OLocationInfo locationInfo;
}
