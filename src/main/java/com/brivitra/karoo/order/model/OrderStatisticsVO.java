/*
 * One day's completed-order count and amount, with a day label, described for Swagger API models.
 */
package com.brivitra.karoo.order.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * day is kept as a String, and every field defaults to null.
 */
@Data
@ApiModel
public class OrderStatisticsVO {
    /**
     * 完成订单数
     */
    @ApiModelProperty("完成订单数")
    private Integer completeNum;
    /**
     * 完成订单金额
     */
    @ApiModelProperty("完成订单金额")
    private BigDecimal totalAmount;
    /**
     * 日期
     */
    @ApiModelProperty("日期")
    private String day;
}
