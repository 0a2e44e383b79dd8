/*
 * Holds the common request fields, which Bean Validation checks when a validator is run on the
 * object: each must be non-null and at most 32 characters. Lombok generates the accessors, and
 * Jackson and fastjson map the fields to the snake_case names shown.
 */
package com.brivitra.karoo.recharge.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

/**
 * @description: 请求基类
 **/
@Data
public class JubeerBaseRequest {

    @NotNull(message = "appid必须传入")
    @Length(max = 32, message = "appid不能超过32个字符")
    @ApiModelProperty(name = "appid", value = "应用id", required = true)
    @JsonProperty(value = "appid")
    @JSONField(name = "appid")
    private String appid;

    @NotNull(message = "nonce_str必须传入")
    @Length(max = 32, message = "nonce_str不能超过32个字符")
    @ApiModelProperty(name = "nonce_str", value = "随机字符串", required = true)
    @JsonProperty(value = "nonce_str")
    @JSONField(name = "nonce_str")
    private String nonce_str;

    @NotNull(message = "sign必须传入")
    @Length(max = 32, message = "sign不能超过32个字符")
    @ApiModelProperty(name = "sign", value = "签名", required = true)
    @JsonProperty(value = "sign")
    @JSONField(name = "sign")
    private String sign;

    @NotNull(message = "merchant_no必须传入")
    @Length(max = 32, message = "merchant_no不能超过32个字符")
    @ApiModelProperty(name = "merchant_no", value = "商户号", required = true)
    @JsonProperty(value = "merchant_no")
    @JSONField(name = "merchant_no")
    private String merchant_no;

    @NotNull(message = "version必须传入")
    @Length(max = 32, message = "version不能超过32个字符")
    @ApiModelProperty(name = "version", value = "版本，默认V1.0", required = true)
    @JsonProperty(value = "version")
    @JSONField(name = "version")
    private String version;
}
