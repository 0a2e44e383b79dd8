/*
 * Paging and customer id for a coupon query. Unlike the list queries, pageNo and pageSize have no
 * defaults and may be null.
 */
package com.brivitra.karoo.coupon.model;

import lombok.Data;

@Data
public class QueryUseableCouponListCommand {
    private Integer pageNo;
    private Integer pageSize;
    private Long customerId;
}
