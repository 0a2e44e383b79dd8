/*
 * Holds the common fields of every reply: app id, random string, signature, merchant number,
 * optional staff id, status code and error text. Lombok @Data generates the accessors. Each field
 * is bound to the same snake_case wire name for both Jackson and fastjson, so a reply reads and
 * writes the same through either library. The Swagger annotations only document the fields and
 * check nothing.
 */
package com.brivitra.karoo.recharge.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * @description: 操作返回 基类
 **/
@ApiModel
@Data
public class JubberBaseResponse {

    @ApiModelProperty(name = "appid", value = "应用id", required = true)
    @JsonProperty(value = "appid")
    @JSONField(name = "appid")
    private String appid;

    @ApiModelProperty(name = "nonce_str", value = "随机字符串", required = true)
    @JsonProperty(value = "nonce_str")
    @JSONField(name = "nonce_str")
    private String nonceStr;

    @ApiModelProperty(name = "sign", value = "签名", required = true)
    @JsonProperty(value = "sign")
    @JSONField(name = "sign")
    private String sign;

    @ApiModelProperty(name = "merchant_no", value = "商户号", required = true)
    @JsonProperty(value = "merchant_no")
    @JSONField(name = "merchant_no")
    private String merchantNo;

    /**
     * This is the only field documented as optional, but no field here has a validation
     * constraint, so a missing value simply stays null.
     */
    @ApiModelProperty(name = "open_id", value = "员工id", required = false)
    @JsonProperty(value = "open_id")
    @JSONField(name = "open_id")
    private String openId;

    @ApiModelProperty(name = "code", value = "状态码", required = true)
    @JsonProperty(value = "code")
    @JSONField(name = "code")
    private String code;

    @ApiModelProperty(name = "err_msg", value = "错误描述", required = true)
    @JsonProperty(value = "err_msg")
    @JSONField(name = "err_msg")
    private String errMsg;
}
