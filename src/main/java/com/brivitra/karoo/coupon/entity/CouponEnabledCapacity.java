/*
 * Holds a capacity's id and display name as a plain value with no table mapping.
 */
package com.brivitra.karoo.coupon.entity;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class CouponEnabledCapacity {
    @ApiModelProperty(value = "运力id")
    private Long capacityId;
    @ApiModelProperty(value = "运力名称")
    private String capacityName;
}
