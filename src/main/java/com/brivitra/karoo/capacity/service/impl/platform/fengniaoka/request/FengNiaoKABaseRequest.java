/*
 * Carries the common request fields that FengNiaoKASignUtil.sign hashes, plus the signature slot;
 * Jackson names map the multiword fields to snake_case keys.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 开放平台公共请求，业务参数以 JSON 字符串放在 business_data
 */
@Data
public class FengNiaoKABaseRequest {
    @JsonProperty("app_id")
    private String appId;
    @JsonProperty("merchant_id")
    private String merchantId;
    @JsonProperty("access_token")
    private String accessToken;
    private String timestamp;
    private String version;
    @JsonProperty("business_data")
    private String businessData;
    /**
     * sign never puts this field in its map, so it can be filled after signing without changing
     * the hash.
     */
    private String signature;
}
