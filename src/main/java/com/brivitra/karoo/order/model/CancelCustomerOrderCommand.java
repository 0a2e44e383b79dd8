/*
 * Cancellation request for a customer order, with Lombok-generated accessors.
 */
package com.brivitra.karoo.order.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class CancelCustomerOrderCommand {

    @ApiModelProperty("订单号")
    private String orderNo;
    @ApiModelProperty("取消类型")
    private Integer cancelType;
    @ApiModelProperty("取消原因")
    private String reason;
    /**
     * Primitive boolean defaults to false when unset; Lombok names its accessors isTakeOut and
     * setTakeOut.
     */
    @ApiModelProperty("是否外卖平台取消")
    private boolean isTakeOut;
    @ApiModelProperty("违约金")
    private BigDecimal deductFee;
}
