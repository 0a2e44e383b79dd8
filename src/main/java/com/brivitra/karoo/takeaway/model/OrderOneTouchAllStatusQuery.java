/*
 * Filters orders by customer, store, a time range given as Long values, and a list of status
 * codes.
 */
package com.brivitra.karoo.takeaway.model;

import java.util.List;

import lombok.Data;

/**
 * 外卖订单各状态查询
 */
@Data
public class OrderOneTouchAllStatusQuery {

    private Long customerId;
    private Long storeId;
    private Long startTime;
    private Long endTime;
    private List<Integer> statusList;
}
