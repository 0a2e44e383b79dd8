/*
 * Carries one count per delivery order status, plus an abnormal-order count, for API responses.
 * Lombok supplies accessors, equality, toString and a constructor taking all seven Integer fields.
 */
package com.brivitra.karoo.order.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The generated constructor takes its arguments in field declaration order, so reordering or
 * inserting fields changes what each positional argument means.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@ApiModel("运力单状态计数")
public class CustomerOrderStatusCountVO {

    @ApiModelProperty(value = "运力单代发单单子数目")
    private Integer waitIssueOrderCount;

    @ApiModelProperty(value = "运力单待接单单子数目")
    private Integer waitOrderTakingCount;

    @ApiModelProperty(value = "运力单待取货单子数目")
    private Integer waitPickupCount;

    @ApiModelProperty(value = "运力单配送中单子数目")
    private Integer inDeliveryCount;

    @ApiModelProperty(value = "运力单已完成单子数目")
    private Integer completedCount;

    @ApiModelProperty(value = "运力单已取消单子数目")
    private Integer cancelledCount;

    @ApiModelProperty(value = "异常订单数量")
    private Integer countAbnormal;

}
