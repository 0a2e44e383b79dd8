/*
 * Holds a completed-order count and its total amount, labelled with a date string.
 */
package com.brivitra.karoo.order.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
@ApiModel
public class OrderStatisticsVO {

    @ApiModelProperty(value = "完成订单数")
    private Integer completeNum;

    @ApiModelProperty(value = "完成订单金额")
    private BigDecimal totalAmount;

    /**
     * The date is plain text, so no format is enforced here.
     */
    @ApiModelProperty(value = "日期")
    private String day;

}
