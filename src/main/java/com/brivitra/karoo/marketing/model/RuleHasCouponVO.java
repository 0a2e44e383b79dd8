/*
 * Describes one coupon batch given with a recharge rule: batch ID and name, how many coupons are
 * given, and the batch's largest face value, with Lombok-generated accessors.
 */
package com.brivitra.karoo.marketing.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
@ApiModel("充值规则拥有的优惠券对象")
public class RuleHasCouponVO {

    @ApiModelProperty("赠送优惠券的名称")
    private String     couponCardBatchName;

    @ApiModelProperty("赠送张数")
    private Integer    giftCouponNum;

    @ApiModelProperty("优惠券批次ID")
    private Long       couponCardBatchId;

    @ApiModelProperty("优惠券的最大面额")
    private BigDecimal maxAmount;

}
