/*
 * Paging and filter parameters for coupon card batch lists, defaulting to page 1 of 10. Its flags
 * are Byte or Integer codes.
 */
package com.brivitra.karoo.coupon.model;

import lombok.Data;

@Data
public class CouponCardBatchListQuery {
    private Integer pageNo = 1;
    private Integer pageSize = 10;
    private String name;
    private Integer couponType;
    private Byte izPubliced;
    private Byte izDeleted;
    private Integer izAgentAllowBuy;
}
