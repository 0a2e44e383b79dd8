/*
 * Carries the values a platform parser extracts from one cancel message, so the shared cancel flow
 * can validate, cancel, update, broadcast and push for that order.
 */
package com.brivitra.karoo.order.service.waimaiplatform.cancelorder;

import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import lombok.Data;

@Data
public class CommonParam {

    private Long storeId;

    private Long customerId;

    private Long deliveryDemandPlatformId;

    private String outStoreId;

    private String outOrderNumber;

    private String cancelReason;

    private OrderCancelReasonEnum orderCancelReasonEnum;

    private String reasonCode;

}
