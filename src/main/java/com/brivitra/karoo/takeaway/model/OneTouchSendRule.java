/*
 * Holds the automatic one-touch dispatch rule: a mode plus two minute offsets, one for immediate
 * orders and one for scheduled orders.
 */
package com.brivitra.karoo.takeaway.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel("一键发单自动发单规则")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OneTouchSendRule {

    /**
     * The type accepts any Integer or null.
     */
    @ApiModelProperty("1：极速模式；2：省钱模式")
    private Integer model;

    @ApiModelProperty("立即配送，订单下单后N分钟")
    private Integer afterOrderSend;

    @ApiModelProperty("预约订单，到达预约前N分钟")
    private Integer beforeOrderAppointment;
}
