/*
 * Mutable holder with Lombok-generated accessors that carries store, merchant and platform IDs
 * plus the external store ID.
 */
package com.brivitra.karoo.takeaway.platform.model.bindstore;

import lombok.Data;

@Data
public class CommonParam {

    /**
     * 门店id
     */
    private Long storeId;

    /**
     * 外卖平台id
     */
    private Long deliveryDemandPlatformId;

    /**
     * 第三方配送平台侧的storeId
     */
    private String outStoreId;

    /**
     * 商户id
     */
    private Long customerId;

}
