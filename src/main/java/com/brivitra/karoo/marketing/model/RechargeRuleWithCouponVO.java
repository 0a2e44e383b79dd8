/*
 * Carries one recharge rule as returned to API callers: its ID, recharge amount, guide text and
 * whether coupons are given, with Lombok-generated accessors, equals and hashCode.
 */
package com.brivitra.karoo.marketing.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
@ApiModel("充值规则包含优惠券 响应对象")
public class RechargeRuleWithCouponVO {

    @ApiModelProperty("充值规则ID")
    private Long    ruleId;

    /**
     * izLimitAgent has no Swagger description, so it appears in the API model without one.
     */
    private Long    izLimitAgent;

    @ApiModelProperty("是否赠送优惠券")
    private Integer hasCoupon;

    @ApiModelProperty("充值规则对应的充值金额")
    private BigDecimal amount;

    @ApiModelProperty("诱导文案")
    private String guideText;

}
