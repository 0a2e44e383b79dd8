/*
 * Holds the inputs for pricing by transport capacity: the capacity ID, a coupon card ID, and a 0/1
 * flag for using that coupon.
 */
package com.brivitra.karoo.order.model;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 运力计价查询条件实体
 */
@Data
public class ValuationCapacityConditionQuery {

    @ApiModelProperty(value = "运力ID")
    private Long capacityId;

    @ApiModelProperty(value = "优惠券ID")
    private Long couponCardId;

    @ApiModelProperty(value = "是否使用优惠券 0-不使用 1-使用")
    private Integer isUseCoupon;
}
