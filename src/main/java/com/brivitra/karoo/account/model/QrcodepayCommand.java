/*
 * Carries the parameters of a C2B payment request. Lombok @Data generates the accessors. Jackson
 * binds several snake_case JSON keys through @JsonProperty. Bean Validation applies the @NotNull
 * rules only when the binding code asks for validation, for example with @Valid.
 */
package com.brivitra.karoo.account.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

@ApiModel("C2B支付命令")
@Data
public class QrcodepayCommand {

    @NotNull(message = "appid必须传入")
    @ApiModelProperty(name = "appid",value = "appid", required = true)
    private String appid;

    @NotNull(message = "sign必须传入")
    @ApiModelProperty(name = "sign",value = "签名", required = true)
    private String sign;

    @NotNull(message = "merchant_no必须传入")
    @ApiModelProperty(name = "商户号",value = "商户号", required = true)
    @JsonProperty("merchant_no")
    private String merchant_no;

    /**
     * Being an Integer, this field holds whole numbers only, so a fractional amount cannot be
     * expressed.
     */
    @NotNull(message = "total_amount必须传入")
    @ApiModelProperty(name = "交易总金额",value = "交易总金额，单位：元", required = true)
    @JsonProperty("total_amount")
    private Integer total_amount;

    @ApiModelProperty(name = "商品名称",value = "在客户端中显示")
    private String body;

    @ApiModelProperty(name = "商品详情",value = "商品详情")
    private String detail;

    @ApiModelProperty(name = "附加数据",value = "透传，原样返回")
    private String attach;

    @NotNull(message = "nonce_str必须传入")
    @ApiModelProperty(name = "随机数",value = "随机字符串", required = true)
    @JsonProperty("nonce_str")
    private String nonce_str;

    @NotNull(message = "out_trade_no必须传入")
    @ApiModelProperty(name = "商户外部订单号",value = "商户外部的订单号，有商户定义", required = true)
    @JsonProperty("out_trade_no")
    private String out_trade_no;

    @NotNull(message = "version必须传入")
    @ApiModelProperty(name = "版本号",value = "版本号", required = true)
    private String version;

    @NotNull(message = "return_url必须传入")
    @ApiModelProperty(name = "回调地址",value = "支付成功后支付通知url", required = true)
    @JsonProperty("return_url")
    private String return_url;

    @ApiModelProperty(name = "系统中的openid",value = "开放平台的j角色标识", required = true)
    @JsonProperty("open_id")
    private String open_id;
}
