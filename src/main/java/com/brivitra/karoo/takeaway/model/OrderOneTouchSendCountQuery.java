/*
 * Per-status count filter for one customer and store; its time range uses Date rather than Long.
 */
package com.brivitra.karoo.takeaway.model;

import java.util.Date;

import lombok.Data;

/**
 * 外卖订单按状态计数查询
 */
@Data
public class OrderOneTouchSendCountQuery {

    private Long customerId;
    private Long storeId;
    private Date startTime;
    private Date endTime;
}
