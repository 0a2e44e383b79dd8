package com.brivitra.karoo.recharge.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * 统一支付的指令对象
 */
@Data
@ApiModel
public class UnifiedPayCommand extends BaseCommand {

    /**
     * 交易总金额 单位：分；需要乘上100
     */
    @NotNull(message = "total_amount必须传入")
    @ApiModelProperty(value = "交易总金额，单位：分；需要乘上100  ",required = true)
    @JsonProperty("total_amount")
    @JSONField(name = "total_amount")
    private Integer total_amount;

    /**
     * 在客户端中显示
     */
    @ApiModelProperty(value = "在客户端中显示")
    private String body;

    /**
     * 商品详情
     */
    @ApiModelProperty(value = "商品详情")
    private String detail;

    /**
     * 附加数据;透传，原样返回
     */
    @ApiModelProperty(value = "附加数据;透传，原样返回")
    private String attach;

    /**
     * 商户外部的订单号，有商户定义
     */
    @NotNull(message = "out_trade_no必须传入")
    @ApiModelProperty(value = "商户外部的订单号，有商户定义",required = true)
    @JsonProperty("out_trade_no")
    @JSONField(name = "out_trade_no")
    private String out_trade_no;

    /**
     * 支付成功后支付通知url
     */
    @NotNull(message = "return_url必须传入")
    @ApiModelProperty(value = "支付成功后支付通知url",required = true)
    @JsonProperty("return_url")
    @JSONField(name = "return_url")
    private String return_url;

    /**
     * 系统中的openid,开放平台的j角色标识
     */
    @ApiModelProperty(value = "系统中的openid,开放平台的j角色标识")
    @JsonProperty("open_id")
    @JSONField(name = "open_id")
    private String open_id;

    /**
     * 子商户appid，应该只有微信通道使用，子商户appid
     */
    @ApiModelProperty(value = "子商户appid，应该只有微信通道使用，子商户appid",required = true)
    @JsonProperty("sub_appid")
    @JSONField(name = "sub_appid")
    private String sub_appid;

    /**
     * 子商户用户标识，应该只有微信通道使用，服务商模式下的子商户的用户标识，服务商模式下的小程序的用户标识
     */
    @ApiModelProperty(value = "子商户用户标识，应该只有微信通道使用，服务商模式下的子商户的用户标识，服务商模式下的小程序的用户标识",required = true)
    @JsonProperty("sub_open_id")
    @JSONField(name = "sub_open_id")
    private String sub_open_id;

    /**
     * 支付入口
     */
    @NotNull(message = "pay_entry必须传入")
    @ApiModelProperty(value = "支付入口 0：微信；1：支付宝；2：银行卡；3：翼支付；4：现金；5：云闪付",required = true)
    @JsonProperty("pay_entry")
    @JSONField(name = "pay_entry")
    private Byte pay_entry;

    /**
     * 支付类型
     */
    @NotNull(message = "pay_type必须传入")
    @ApiModelProperty(value = "2：C扫B；6：小程序  11:APP支付",required = true)
    @JsonProperty("pay_type")
    @JSONField(name = "pay_type")
    private Byte pay_type;

    /**
     * 付款用户id；微信的openid，支付宝的userid
     */
    @ApiModelProperty(value = "付款用户id；微信的openid，支付宝的userid",required = true)
    @JsonProperty("payer_id")
    @JSONField(name = "payer_id")
    private String payer_id;

    /**
     * 终端ip
     */
    @ApiModelProperty(value = "终端ip",required = true)
    @JsonProperty("spbill_create_ip")
    @JSONField(name = "spbill_create_ip")
    private String spbill_create_ip;

}
