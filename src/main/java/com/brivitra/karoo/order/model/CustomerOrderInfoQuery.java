/*
 * Holds the lookup filters for customer order info: customer id, keyword, order number and demand
 * platform id.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

@Data
public class CustomerOrderInfoQuery {
    /**
     * 客户Id
     */
    private Long customerId;
    /**
     * 关键字
     */
    private String query;

    /**
     * 报单流水号
     */
    private String orderNo;


    /**
     * 需求方平台id
     */
    private Long deliveryDemandPlatformId;
}
