/*
 * Holds the common reply: a string code, a message, the reply's signature and business_data;
 * subclasses add typed result fields beside these.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 开放平台公共响应：code 为 "200" 表示成功，业务结果是 business_data 中的 JSON 字符串
 */
@Data
public class FengNiaoKAResponse {
    private String code;
    private String msg;
    private String sign;
    @JsonProperty("business_data")
    private String businessData;
}
