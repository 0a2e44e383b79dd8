/*
 * Mutable holder with Lombok-generated accessors for a cancellation request: store, merchant and
 * platform IDs, the external store and order numbers, and the reason.
 */
package com.brivitra.karoo.takeaway.platform.model.cancelorder;

import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import lombok.Data;

/**
 * Lombok's equals and hashCode cover every field, so two params that differ only in reason code
 * are unequal.
 */
@Data
public class CommonParam {

    /**
     * 门店id
     */
    private Long storeId;

    /**
     * 商户id
     */
    private Long customerId;

    /**
     * 外卖平台id
     */
    private Long deliveryDemandPlatformId;

    /**
     * 第三方配送平台侧的storeId
     */
    private String outStoreId;

    /**
     * 外卖平台的订单id
     */
    private String outOrderNumber;

    /**
     * 取消原因
     */
    private String cancelReason;

    /**
     * 取消原因枚举
     */
    private OrderCancelReasonEnum orderCancelReasonEnum;

    /**
     * 取消原因代号
     */
    private String reasonCode;

}
