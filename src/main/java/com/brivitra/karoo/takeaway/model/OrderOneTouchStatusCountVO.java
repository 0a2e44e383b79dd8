/*
 * Carries the counts of takeaway orders in five states (awaiting acceptance, accepted awaiting
 * dispatch, in delivery, completed and cancelled) as one response object, with Swagger annotations
 * describing each count.
 */
package com.brivitra.karoo.takeaway.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @Description: 外卖单各状态订单数
 **/
@Data
@ApiModel("外卖单状态计数对象")
public class OrderOneTouchStatusCountVO {
    @ApiModelProperty(value = "外卖单待接单子数")
    private Integer waitOrderTakingCount;

    @ApiModelProperty(value = "外卖单待发配送单子数")
    private Integer orderTakedWaitCommingCount;

    @ApiModelProperty(value = "外卖单配送中单子数")
    private Integer inDeliveryCount;

    @ApiModelProperty(value = "外卖单已完成单子数目")
    private Integer completedCount;

    @ApiModelProperty(value = "外卖单已取消单子数目")
    private Integer cancelledCount;

    public OrderOneTouchStatusCountVO(final Integer waitOrderTakingCount, final Integer orderTakedWaitCommingCount, final Integer inDeliveryCount, final Integer completedCount, final Integer cancelledCount) {
        this.waitOrderTakingCount = waitOrderTakingCount;
        this.orderTakedWaitCommingCount = orderTakedWaitCommingCount;
        this.inDeliveryCount = inDeliveryCount;
        this.completedCount = completedCount;
        this.cancelledCount = cancelledCount;
    }
}
