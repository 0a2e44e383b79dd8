/*
 * Holds customer, capacity and region filters for a coupon choice query.
 */
package com.brivitra.karoo.account.model;

import lombok.Data;

/**
 * 查询商户用户卡卡券卡券查询条件
 */
@Data
public class CouponChoiceListQuery {
    private Long customerId;
    private Long capacityId;
    private String regionCode;
}
