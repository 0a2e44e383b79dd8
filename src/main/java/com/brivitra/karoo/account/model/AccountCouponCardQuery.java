/*
 * Paging criteria for an account's coupon cards. Paging defaults to page 1 with 10 rows, and the
 * other filters stay null when unset.
 */
package com.brivitra.karoo.account.model;

import lombok.Data;

@Data
public class AccountCouponCardQuery {
    private Integer pageNo = 1;
    private Integer pageSize = 10;
    private Long id;
    private Byte accountType;
    private Byte status;
    private Long customerOrderId;
}
