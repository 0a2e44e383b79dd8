package com.brivitra.karoo.recharge.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Length;

/**
 * sign权限相关参数
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode
public class BaseCommand {

    /**
     * 应用id
     */
    @NotNull(message = "appid必须传入")
    @Length(max = 32, message = "appid不能超过32个字符")
    @ApiModelProperty(name = "appid", value = "应用id", required = true)
    @JsonProperty("appid")
    @JSONField(name = "appid")
    private String appid;

    /**
     * 随机字符串
     */
    @NotNull(message = "nonce_str必须传入")
    @Length(max = 32, message = "nonce_str不能超过32个字符")
    @ApiModelProperty(name = "nonce_str", value = "随机字符串", required = true)
    @JsonProperty("nonce_str")
    @JSONField(name = "nonce_str")
    private String nonce_str;

    /**
     * 签名
     */
    @NotNull(message = "sign必须传入")
    @Length(max = 32, message = "sign不能超过32个字符")
    @ApiModelProperty(name = "sign", value = "签名", required = true)
    @JsonProperty("sign")
    @JSONField(name = "sign")
    private String sign;

    /**
     * 商户号
     */
    @NotNull(message = "merchant_no必须传入")
    @Length(max = 32, message = "merchant_no不能超过32个字符")
    @ApiModelProperty(name = "merchant_no", value = "商户号", required = true)
    @JsonProperty("merchant_no")
    @JSONField(name = "merchant_no")
    private String merchant_no;

    /**
     * 版本，默认V1.0
     */
    @NotNull(message = "version必须传入")
    @Length(max = 32, message = "version不能超过32个字符")
    @ApiModelProperty(name = "version", value = "版本，默认V1.0", required = true)
    @JsonProperty("version")
    @JSONField(name = "version")
    private String version;
}
