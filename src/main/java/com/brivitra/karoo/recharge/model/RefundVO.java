package com.brivitra.karoo.recharge.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 退款返回结果
 */
@ApiModel(value = "退款返回结果")
@JsonSerialize(include = JsonSerialize.Inclusion.ALWAYS)
@Data
public class RefundVO extends BaseVO{

    /**
     * 系统支付交易单号
     */
    @ApiModelProperty(name = "trade_no",value = "系统支付交易单号",required = true)
    @JsonProperty("trade_no")
    private String tradeNo;

    /**
     * 外部支付交易单号
     */
    @ApiModelProperty(name = "out_trade_no",value = "外部支付交易单号",required = true)
    @JsonProperty("out_trade_no")
    private String outTradeNo;

    /**
     * 系统退款交易单号
     */
    @ApiModelProperty(name = "trade_refund_no",value = "系统退款交易单号",required = true)
    @JsonProperty("trade_refund_no")
    private String tradeRefundNo;

    /**
     * 外部退款交易单号
     */
    @ApiModelProperty(name = "out_refund_no",value = "外部退款交易单号",required = true)
    @JsonProperty("out_refund_no")
    private String outRefundNo;

    /**
     * 退款金额
     */
    @ApiModelProperty(name = "refund_amount",value = "退款金额，单位：分",required = true)
    @JsonProperty("refund_amount")
    private Integer refundAmount;

    /**
     * 退款交易状态 0：退款中 1：退款成功 2：退款失败
     */
    @ApiModelProperty(name = "trade_refund_status",value = "退款交易状态 0：退款中 1：退款成功 2：退款失败",required = true)
    @JsonProperty("trade_refund_status")
    private Byte tradeRefundStatus;
}
