/*
 * Refund status query request, carrying the trade and external refund numbers as snake_case JSON
 * keys.
 */
package com.brivitra.karoo.recharge.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Data
@ApiModel(value = "退款查询请求命令")
public class RefundRefreshCommand extends BaseCommand {


    /**
     * Only a 32-character cap is validated; required = true is Swagger documentation, so null
     * still passes.
     */
    @Length(max = 32,message = "trade_refund_no不能超过32个字符")
    @JsonProperty("trade_refund_no")
    @ApiModelProperty(value = "退款交易单号",required = true)
    private String trade_refund_no;

    /**
     * No validation constraint applies to this field.
     */
    @JsonProperty("out_refund_no")
    @ApiModelProperty(value = "外部退款交易单号",required = true)
    private String out_refund_no;
}
