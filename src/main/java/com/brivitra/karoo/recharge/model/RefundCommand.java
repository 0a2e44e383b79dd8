/*
 * Refund request body: Jackson binds the snake_case JSON keys to these fields, and Bean Validation
 * checks length, presence and amount range before the command is used.
 */
package com.brivitra.karoo.recharge.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

@Data
@ApiModel(value = "退款请求命令对象")
public class RefundCommand extends BaseCommand {

    @Length(max = 32,message = "open_id不能超过32个字符")
    @JsonProperty("open_id")
    @ApiModelProperty(value = "员工id")
    private String open_id;

    @Length(max = 32,message = "trade_no不能超过32个字符")
    @JsonProperty("trade_no")
    @ApiModelProperty(value = "支付交易单号",required = true)
    private String trade_no;

    @JsonProperty("out_trade_no")
    @ApiModelProperty(value = "外部支付交易单号",required = true)
    private String out_trade_no;

    /**
     * Only this field and refund_amount are enforced as non-null; required = true on the other
     * properties only documents the API.
     */
    @NotNull(message = "out_refund_no必须传入")
    @JsonProperty("out_refund_no")
    @ApiModelProperty(value = "外部退款交易单号",required = true)
    private String out_refund_no;

    @NotNull(message = "refund_amount必须传入")
    @Range(min = 1,max = 9999999,message = "refund_amount金额不符合规范，请检查")
    @JsonProperty("refund_amount")
    @ApiModelProperty(value = "退款金额",required = true)
    private Integer refund_amount;
}
