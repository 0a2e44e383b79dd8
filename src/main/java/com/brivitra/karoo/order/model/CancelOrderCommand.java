/*
 * Order cancellation request keyed by order number, holding an enum reason, a free-text reason, a
 * cancel type and a take-out flag.
 */
package com.brivitra.karoo.order.model;

import com.brivitra.karoo.contants.OrderCancelReasonEnum;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class CancelOrderCommand {

    @ApiModelProperty("订单号")
    private String orderNo;
    @ApiModelProperty("取消原因枚举-页面取消或外卖取消")
    private OrderCancelReasonEnum reason;
    @ApiModelProperty("取消类型")
    private Integer cancelType;
    @ApiModelProperty("取消原因-运力回调通知取消")
    private String cancelReason;
    /**
     * Defaults to false when unset; Lombok generates isTakeOut and setTakeOut for it.
     */
    @ApiModelProperty("是否外卖平台取消")
    private boolean isTakeOut;
}
