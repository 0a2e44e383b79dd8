/*
 * Response to a refund status query, with snake_case JSON names mapped onto camelCase fields and
 * documented for Swagger.
 */
package com.brivitra.karoo.recharge.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper = false, equals and hashCode compare only these four fields, ignoring BaseVO
 * state; Inclusion.ALWAYS writes null fields too.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@JsonSerialize(include = JsonSerialize.Inclusion.ALWAYS)
@ApiModel(value = "退款刷新返回结果")
public class RefundRefreshVO extends BaseVO{

    @JsonProperty("trade_refund_no")
    @ApiModelProperty(name = "trade_refund_no",value = "退款交易单号",required = true)
    private String tradeRefundNo;

    @JsonProperty("out_refund_no")
    @ApiModelProperty(name = "out_refund_no",value = "外部退款交易单号",required = true)
    private String outRefundNo;

    /**
     * Integer amount in fen, the same unit as refund_amount in RefundCommand.
     */
    @JsonProperty("refund_amount")
    @ApiModelProperty(name = "refund_amount",value = "退款金额，单位：分",required = true)
    private Integer refundAmount;

    /**
     * Uses the same 0/1/2 status codes as RefundOrderEditCommand.refundStatus.
     */
    @JsonProperty("trade_refund_status")
    @ApiModelProperty(name = "trade_refund_status",value = "退款交易状态 0：退款中 1：退款成功 2：退款失败",required = true)
    private Byte tradeRefundStatus;
}
