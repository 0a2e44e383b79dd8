/*
 * Holds the account statistics returned for the home page, with order counts as Integer and money
 * values as BigDecimal; Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.brivitra.karoo.account.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/***
 * 首页账户统计信息响应对象
 */
@ApiModel("首页账户统计信息响应对象")
@Data
public class IndexAccountStatisticsVO {

    /**
     * Each "today" figure has a matching cumulative field further down.
     */
    @ApiModelProperty("今日充值笔数")
    private Integer todayRechargeOrderCount;

    @ApiModelProperty("今日充值总额")
    private BigDecimal todayRechargeAmount;

    @ApiModelProperty("今日退款的总额")
    private BigDecimal todayRefundedAmount;

    @ApiModelProperty("累计充值笔数")
    private Integer totalRechargeOrderCount;

    @ApiModelProperty("累计充值总额")
    private BigDecimal totalRechargeAmount;

    @ApiModelProperty("累计退款的总额")
    private BigDecimal totalRefundedAmount;

    @ApiModelProperty("账户余额")
    private BigDecimal accountBalance;
}
