/*
 * Paging and filter parameters for verification log lists. Paging defaults to the first page of 10
 * rows, and the time bounds are plain strings.
 */
package com.brivitra.karoo.coupon.model;

import lombok.Data;

@Data
public class BatchVerifyLogListQuery {
    private Integer pageNo = 1;
    private Integer pageSize = 10;
    private String couponCardBatchNumber;
    private String businessNumber;
    private String customerPhone;
    private String startTime;
    private String endTime;
}
