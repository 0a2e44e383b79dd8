package com.brivitra.karoo.recharge.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 基础VO类
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode
@ApiModel
public class BaseVO {

    /**
     * 应用id
     */
    @ApiModelProperty(name = "appid", value = "应用id", required = true)
    @JsonProperty("appid")
    @JSONField(name = "appid")
    private String appid;

    /**
     * 随机字符串
     */
    @ApiModelProperty(name = "nonce_str", value = "随机字符串", required = true)
    @JsonProperty("nonce_str")
    @JSONField(name = "nonce_str")
    private String nonceStr;

    /**
     * 签名
     */
    @ApiModelProperty(name = "sign", value = "签名", required = true)
    @JsonProperty("sign")
    @JSONField(name = "sign")
    private String sign;

    /**
     * 商户号
     */
    @ApiModelProperty(name = "merchant_no", value = "商户号", required = true)
    @JsonProperty("merchant_no")
    @JSONField(name = "merchant_no")
    private String merchantNo;

    /**
     * 员工id
     */
    @ApiModelProperty(name = "open_id", value = "员工id", required = false)
    @JsonProperty("open_id")
    @JSONField(name = "open_id")
    private String openId;

    /**
     * 状态码
     */
    @ApiModelProperty(name = "code", value = "状态码", required = true)
    @JsonProperty("code")
    @JSONField(name = "code")
    private String code;

    /**
     * 错误描述
     */
    @ApiModelProperty(name = "err_msg", value = "错误描述", required = true)
    @JsonProperty("err_msg")
    @JSONField(name = "err_msg")
    private String errMsg;

}
