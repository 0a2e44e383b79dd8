/*
 * Mutable data holder with an enum cancel reason plus free-text detail; Lombok @Data generates its
 * accessors, equals, hashCode and toString.
 */
package com.brivitra.karoo.capacity.command;

import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import lombok.Data;

@Data
public class CapacityCancelOrderCommand {
    
    private Long capacityId;
    
    private CapacityFlagEnum flagEnum;

    private Long storeId;

    private Long customerId;

    private String orderNo;

    private Long deliveryId;

    private String platOrderNo;

    private OrderCancelReasonEnum cancelReasonEnum;

    /**
     * Free text kept beside the enum reason; nothing here ties the two together.
     */
    private String cancelReasonDetail;

    private String valuationInfo;

}
