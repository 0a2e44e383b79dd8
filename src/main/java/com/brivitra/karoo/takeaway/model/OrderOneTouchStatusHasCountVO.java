/*
 * Holds one order status code paired with the number of takeaway orders counted in that status.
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
public class OrderOneTouchStatusHasCountVO {
    @ApiModelProperty(value = "订单数目")
    private Integer orderNums;

    @ApiModelProperty(value = "订单状态")
    private Integer orderStatus;
}
