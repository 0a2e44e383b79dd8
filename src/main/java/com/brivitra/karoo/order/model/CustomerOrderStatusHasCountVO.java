/*
 * Pairs an order status code with its order count; with no declared constructor, both fields start
 * null and are filled through the Lombok setters.
 */
package com.brivitra.karoo.order.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ApiModel("运力单状态计数对象")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class CustomerOrderStatusHasCountVO {

    @ApiModelProperty(value = "订单数目")
    private Integer orderNums;

    @ApiModelProperty(value = "订单状态")
    private Integer orderStatus;


}
