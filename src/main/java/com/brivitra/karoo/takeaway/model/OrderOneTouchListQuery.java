/*
 * Admin list filter by platform order number, platform, status, store name and a Long time range;
 * any field may be null.
 */
package com.brivitra.karoo.takeaway.model;

import lombok.Data;

/**
 * 后台外卖订单列表查询
 */
@Data
public class OrderOneTouchListQuery {

    private String outOrderNumber;
    private Long deliveryDemandPlatformId;
    private Integer status;
    private String storeName;
    private Long startTime;
    private Long endTime;
}
