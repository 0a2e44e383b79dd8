/*
 * Adds the unified-order results to the common reply: the payment info and the system trade
 * number.
 */
package com.brivitra.karoo.recharge.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * @description: 统一下单返回内容
 **/
@ApiModel
@Data
public class JubberUnifieddPayResponse extends JubberBaseResponse {
    /**
     * These two fields carry only a Jackson name, and the payment info is kept as one unparsed
     * JSON string.
     */
    @ApiModelProperty(value = "json字符串", required = true)
    @JsonProperty(value = "pay_info")
    private String payInfo;
    @ApiModelProperty(value = "系统的支付订单号", required = true)
    @JsonProperty(value = "trade_no")
    private String tradeNo;
}
