/*
 * Filter and paging input for listing refund orders; page number starts at 1 and page size at 10,
 * and the other filters stay null when not given.
 */
package com.brivitra.karoo.recharge.model;

import lombok.Data;

@Data
public class RefundOrderListQuery {
    private Integer pageNo = 1;
    private Integer pageSize = 10;
    private String customerPhone;
    private Long userId;
    private Integer refundStatus;
    private String startTime;
    private String endTime;
}
